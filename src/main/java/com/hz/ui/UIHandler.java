package com.hz.ui;

import com.hz.actor.ListPlayer;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GGameBar;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GLinePanel;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GScrollBar;
import com.hz.gui.GSpinner;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.core.Achieve;
import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.Advertisement;
import com.hz.core.Authentication;
import com.hz.core.AutoSellItem;
import com.hz.core.City;
import com.hz.core.ColorBox;
import com.hz.core.CostReward;
import com.hz.core.Country;
import com.hz.core.CountryWar;
import com.hz.core.Boss;
import com.hz.core.ChargeActivity;
import com.hz.core.ChatUp;
import com.hz.core.Define;
import com.hz.core.Enchant;
import com.hz.core.Escort;
import com.hz.core.GuessGame;
import com.hz.core.InfoData;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.LotteryDraw;
import com.hz.core.Mail;
import com.hz.core.Milestone;
import com.hz.core.Mission;
import com.hz.core.MountGuide;
import com.hz.core.MountRaiders;
import com.hz.core.NewArena;
import com.hz.core.NewArenaRank;
import com.hz.core.NewArenaReward;
import com.hz.core.NewEscort;
import com.hz.core.ObjectData;
import com.hz.core.OnLineReWard;
import com.hz.core.OpenVip;
import com.hz.core.PayDescribe;
import com.hz.core.PayInfo;
import com.hz.core.PetComposite;
import com.hz.core.PetEvolve;
import com.hz.core.PetGuide;
import com.hz.core.PlayerBag;
import com.hz.core.PlayerRaiders;
import com.hz.core.PlayerRaidersComment;
import com.hz.core.Raiders;
import com.hz.core.RandomMission;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.core.SkyArena;
import com.hz.core.TeamBoss;
import com.hz.core.Vitality;
import com.hz.core.WarArmy;
import com.hz.core.WarBuild;
import com.hz.core.WarCommand;
import com.hz.core.WaterPipeGame;
import com.hz.main.ChatMsg;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.ResourceHandler;
import com.hz.main.ServerInfo;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 界面层. One instance is one screen: a widget tree built from a UI record (createUIFromXML) or
 * in code, with its listener, data and flags. The static part keeps the stack of open screens:
 * the top one takes the keys and taps, all of them are drawn bottom to top. HUDs built with
 * createUIFromXML but not added are drawn and fed by their owners.
 */
public class UIHandler {

	/** Screen types of the shared dialogs. */
	private static final int TYPE_ALERT = 12;
	private static final int TYPE_TWICE_SURE = 14;
	private static final int TYPE_AREA = 15;
	private static final int TYPE_CHOICE = 16;

	/** Results of waitForTwiceSureUI. */
	private static final byte SURE_OK = 10;
	private static final byte SURE_CANCEL = 20;

	/** Status flag: key -7 (and a tap on the close button) may close the dialog. */
	private static final int FLAG_BACK_CLOSE = 16;

	/** Coordinates of a record: this value centres, values from LINES on count text lines. */
	private static final int CENTER = 32767;
	private static final int LINES = 10000;

	private static Vector uiList = new Vector();

	private int type;
	private short subType;
	private GContainer frameContainer;
	/** Widgets found by event type even when they are not in the tree (record and addEventGWidget). */
	private Hashtable eventGWidgets = new Hashtable();
	/** The record's templates by index (getLibGWidget). */
	private Hashtable libGWidgets = new Hashtable();
	private GWidget actionGWidget;
	private UIListener listener;
	private UIHandler parent;
	private UIHandler innerUIHandler;
	private Object obj;
	private UIObject uiObject;
	private int statusFlag;
	private boolean isShowLastLayer = true;
	/** A centred record root stays centred while nobody moves it: the place it was centred at. */
	private boolean isCenter;
	private int centerX, centerY;
	private boolean isClose;
	/** The end of a timed dialog (System time), 0 for none. */
	private long closeTime;

	private UIHandler(int type) {
		this.type = type;
	}

	// ------------------------------------------------------------------
	// the stack

	public static void addUI(UIHandler ui) {
		if (ui != null) {
			uiList.removeElement(ui);
			uiList.addElement(ui);
			ui.isClose = false;
		}
	}

	public static void deleteUI(UIHandler ui) {
		uiList.removeElement(ui);
	}

	public static UIHandler getTopUI() {
		return uiList.isEmpty() ? null : (UIHandler) uiList.lastElement();
	}

	public static boolean hasUI() {
		return !uiList.isEmpty();
	}

	public static void closeAllUI() {
		while (!uiList.isEmpty()) {
			((UIHandler) uiList.lastElement()).close();
		}
	}

	public static void closeTopUI() {
		UIHandler top = getTopUI();
		if (top != null) {
			top.close();
		}
	}

	public static void closeUIByType(int type, int subType) {
		for (int i = uiList.size() - 1; i >= 0; i--) {
			if (i < uiList.size()) {
				UIHandler ui = (UIHandler) uiList.elementAt(i);
				if (ui.type == type && ui.subType == subType) {
					ui.close();
				}
			}
		}
	}

	/** The topmost open screen of the type. */
	public static UIHandler getUIByType(int type) {
		for (int i = uiList.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) uiList.elementAt(i);
			if (ui.type == type) {
				return ui;
			}
		}
		return null;
	}

	public static UIHandler getUIByType(int type, int subType) {
		for (int i = uiList.size() - 1; i >= 0; i--) {
			UIHandler ui = (UIHandler) uiList.elementAt(i);
			if (ui.type == type && ui.subType == subType) {
				return ui;
			}
		}
		return null;
	}

	/** Sends an action to the topmost open screen of the type. */
	public static void notifyUIAction(int type, int action) {
		UIHandler ui = getUIByType(type);
		if (ui != null) {
			ui.notifyLayerAction(action);
		}
	}

	// ------------------------------------------------------------------
	// input and drawing, once a frame from GameCanvas

	private static int lastPressed = GameCanvas.POINTER_NO;
	private static int lastDragY;
	private static int dragDistance;
	private static GLinePanel dragPanel;

	/**
	 * Runs before the stage reads the key: the top screen takes the key and the taps, which the
	 * stage then no longer sees; every open screen runs its cycling widgets.
	 */
	public static void logic() {
		Vector open = (Vector) uiList.clone();
		for (int i = 0; i < open.size(); i++) {
			UIHandler ui = (UIHandler) open.elementAt(i);
			if (ui.closeTime > 0 && System.currentTimeMillis() >= ui.closeTime) {
				ui.closeTime = 0;
				ui.listenerClose();
			} else if (ui.frameContainer != null) {
				ui.frameContainer.cycleGWidget();
			}
		}
		UIHandler top = getTopUI();
		if (top == null) {
			lastPressed = GameCanvas.POINTER_NO;
			dragPanel = null;
			return;
		}
		int key = GameCanvas.gkey;
		if (key != 0) {
			GameCanvas.gkey = 0;
			top.handleKey(key);
		}
		top = getTopUI();
		if (top == null) {
			return;
		}
		int pressed = GameCanvas.pointPressedFlag;
		if (pressed != GameCanvas.POINTER_NO && pressed != lastPressed) {
			lastPressed = pressed;
			lastDragY = GameCanvas.getYFromPointer(pressed);
			dragDistance = 0;
			dragPanel = top.frameContainer == null ? null
					: top.frameContainer.searchDragGWidget(GameCanvas.getXFromPointer(pressed), lastDragY);
		}
		int dragged = GameCanvas.pointDraggedFlag;
		if (dragged != GameCanvas.POINTER_NO && dragPanel != null) {
			int y = GameCanvas.getYFromPointer(dragged);
			if (y != lastDragY) {
				dragPanel.pointerDrag(GameCanvas.getXFromPointer(dragged), y - lastDragY);
				dragDistance += Math.abs(y - lastDragY);
				lastDragY = y;
			}
		}
		int released = GameCanvas.pointReleasedFlag;
		if (released != GameCanvas.POINTER_NO) {
			// a drag that moved the list is no tap
			if (dragDistance < 10) {
				top.handlePointer(GameCanvas.getXFromPointer(released), GameCanvas.getYFromPointer(released));
			}
			lastPressed = GameCanvas.POINTER_NO;
			dragPanel = null;
			GameCanvas.cleanPointerKey();
		}
	}

	/** A tap on this screen: the widget hit fires action 0; the close button (998) is key -7. */
	private void handlePointer(int x, int y) {
		GWidget w = frameContainer == null ? null : frameContainer.searchPressGWidget(x, y);
		if (w == null) {
			if (innerUIHandler != null) {
				innerUIHandler.handlePointer(x, y);
			} else if (type == TYPE_ALERT && isStatusFlag(FLAG_BACK_CLOSE)) {
				listenerClose();
			}
			return;
		}
		if (w.getEventType() == 998) {
			handleKey(-7);
			return;
		}
		setActionGWidget(w);
		setWindowFoucsGWidget(w);
		notifyLayerAction(0);
	}

	/** Paints the open screens bottom to top, from the last one that hides those below. */
	public static void drawAll(Graphics g) {
		int from = 0;
		for (int i = uiList.size() - 1; i > 0; i--) {
			if (!((UIHandler) uiList.elementAt(i)).isShowLastLayer) {
				from = i;
				break;
			}
		}
		for (int i = from; i < uiList.size(); i++) {
			((UIHandler) uiList.elementAt(i)).draw(g);
		}
	}

	/** Focuses w in the window that holds it (after a tap found it). */
	public static void setWindowFoucsGWidget(GWidget w) {
		if (w != null) {
			GWindow win = w.getParentWindow();
			if (win != null) {
				win.setFocus(w);
			}
		}
	}

	// ------------------------------------------------------------------
	// one screen

	public int getType() {
		return type;
	}

	public short getSubType() {
		return subType;
	}

	public void setSubType(short subType) {
		this.subType = subType;
	}

	public GContainer getFrameContainer() {
		return frameContainer;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/** The data bag of the screen, made on first use. */
	public UIObject getUIObject() {
		if (uiObject == null) {
			uiObject = new UIObject(this);
		}
		return uiObject;
	}

	public UIHandler getParent() {
		return parent;
	}

	public void setParent(UIHandler parent) {
		this.parent = parent;
	}

	public UIListener getListener() {
		return listener;
	}

	public void setListener(UIListener listener) {
		this.listener = listener;
	}

	public void setDefaultListener() {
		listener = UIAction.getUIActionInstance();
	}

	public boolean isStatusFlag(int flag) {
		return (statusFlag & flag) != 0;
	}

	public void setStatusFlag(boolean isSet, int flag) {
		statusFlag = isSet ? (statusFlag | flag) : (statusFlag & ~flag);
	}

	public GWidget getActionGWidget() {
		return actionGWidget;
	}

	public void setActionGWidget(GWidget w) {
		actionGWidget = w;
	}

	/** A screen drawn with this one and taking the taps that miss it (battle panel under its menu). */
	public void setInnerUIHandler(UIHandler inner) {
		innerUIHandler = inner;
	}

	/** false: the screens below this one are not drawn while it is open. */
	public void setShowLastLayer(boolean isShow) {
		isShowLastLayer = isShow;
	}

	/**
	 * An action of this screen for its listener. Before it, the screen does its own part: a tab
	 * of a character panel shows its page, a mercenary row opens the mercenary, and the page of a
	 * paged list is loaded (160, for the lists UIAction does not load) and shown (161).
	 */
	public void notifyLayerAction(int action) {
		if (action == UIObject.ACTION_PAGE_LOAD && loadPage()) {
			return;
		}
		if (action == UIObject.ACTION_PAGE_UPDATE) {
			updatePage();
			return;
		}
		if ((action == 0 || action == 4 || action == 5) && doPanelTab(actionGWidget)) {
			return;
		}
		if (doScreenAction(action)) {
			return;
		}
		if (listener != null) {
			listener.processLayerAction(this, action);
		}
	}

	/**
	 * The screen's own part of an action (showing what was picked, opening the item window,
	 * refreshing after 50 / 150); true when the listener need not hear it.
	 */
	private boolean doScreenAction(int action) {
		GWidget w = actionGWidget;
		GWindow win = w == null ? null : w.getParentWindow();
		int winId = win == null ? -1 : win.getEventType();
		boolean pick = action == 0 || action == 4 || action == 5;
		switch (type) {
		case 2:
			if (pick && winId == 32) {
				updateDataToMyPlayerBag(this, (Player) obj);
				return true;
			}
			if (pick && (winId == 33 || winId == 34)) {
				doBagSlot(w, action == 0 && obj == GameWorld.myPlayer);
				return true;
			}
			if (action == 50 || action == 150) {
				updateDataToPlayerEquipUI(this, (Player) obj, false);
			}
			break;
		case 4:
			if (action == 50) {
				close();
				if (parent != null) { // the bag it was opened from shows what changed
					parent.notifyLayerAction(50);
				}
				return true;
			}
			break;
		case 93:
			if ((action == 108 || action == 150) && obj instanceof Enchant) {
				updateEnchantUI(this, (Enchant) obj);
			}
			break;
		case 35:
			if (pick && winId == 34) {
				showFocusItem(this, win);
				return action != 0;
			}
			if (action == 50) {
				updateDataToWorldItemListUI(this, getUIObject().getPlayer());
			}
			break;
		case 36:
			if (action == 50) {
				updateStorageUI(this);
			}
			break;
		case 79:
			if (action == 50) {
				getUIObject().doRequestPageUpdate();
				return true;
			}
			break;
		case 132:
			if (action == 121 || action == 122) {
				updateWarBuildInfo(this);
				return true;
			}
			break;
		case 84:
			if (pick && winId == 8400 || action >= 131 && action <= 133) { // a tab; a war building raised, soldiers answered
				updateCampUI(this);
				return true;
			}
			break;
		case 85:
		case 140:
			if (pick && (winId == 14101 || winId == 14001) || action == 134) { // a tab; the union changed
				getUIObject().doResetPageData();
				return true;
			}
			break;
		case 96:
			if (pick && winId == 34) {
				updateItemNameToBagUI(this, w);
				return action != 0;
			}
			break;
		case 37:
			if (pick && winId == 1) {
				showFocusMission(this, win);
				return action != 0;
			}
			if (action == 110) {
				updateMissionList(this);
			}
			break;
		case 40:
			if (action == 109) {
				updateSkillShopUI(this);
				return true;
			}
		case 41:
		case 42:
		case 92:
		case 68:
		case 207:
			if (pick && winId == 2) {
				showFocusText(this);
			}
			if (action == 108 || action == 113 || action == 141 || action == 150 || action == 151) {
				getUIObject().doRequestPageUpdate();
				updateDataToPlayerMoney(this, GameWorld.myPlayer, type != 42 || subType == 0);
			}
			break;
		case 44:
			if (action == 111) {
				updatePage();
				return true;
			}
			break;
		case 47:
			if (action == 50) {
				updateMailSend(this);
			}
			break;
		case 164:
			if (pick && winId == 16400) {
				getUIObject().intValue1 = w.getEventType() - 16400;
				getUIObject().doResetPageData();
				return true;
			}
			break;
		case 60:
			if (pick && winId == 240 || action == 141) {
				getUIObject().doResetPageData();
				return true;
			}
			break;
		case 81:
			if (pick && winId == 8102) {
				showActivityText(this, win);
			}
			break;
		case 61:
			if (action == 107 || action == 112) {
				if (subType != 0) {
					getUIObject().setPageObjList(Mercenary.doMercenaryMyListMsg((Player) obj));
				}
				getUIObject().getPageData();
			}
			break;
		}
		if ((action == 4 || action == 5) && winId == 2) {
			showFocusText(this);
		}
		if (action == 0 && w != null && (w.getEventType() == 995 || w.getEventType() == 996)) {
			UIObject uio = getUIObject();
			uio.setPageIndex(uio.getPageIndex() + (w.getEventType() == 995 ? -1 : 1));
			return true;
		}
		return false;
	}

	/** Loads the current page of the lists UIAction does not load; false for the others. */
	private boolean loadPage() {
		UIObject uio = getUIObject();
		int num = Math.max(1, uio.getLoadNum());
		int page = uio.getLoadStart() / num;
		Object[] result = null;
		switch (type) {
		case 61:
			result = Mercenary.doMercenaryListMsg(0, page);
			break;
		case 84:
			result = Country.doGetSoldierList(uio.getCountry(), uio.getLoadStart(), num);
			break;
		case 85:
			result = Country.doUIGetUnionList(this, uio.getCountry(), page, num);
			break;
		case 140:
			result = Country.doUIGetWarTopList(this, uio.getCountry(), page, num);
			break;
		case 79:
			GWindow tabs = getGWindowByEventType(7442);
			int tab = tabs != null && tabs.focusWidget != null ? tabs.focusWidget.getEventType() : 0;
			result = subType == 3 ? Country.doCommandCreateWarDeclareList(uio.getCountry(), page, num)
					: subType == 4 ? Country.doWarDeclareList(uio.getCountry(), page, num)
					: tab == 7447 ? Country.doCountryMemberList(uio.getCountry(), page, num)
					: Country.doCountryList(uio.getCountry(), page, num);
			break;
		case 89:
			result = Escort.escortType == Escort.NEWESCORT ? NewEscort.doEscortRobListMsg(page, num)
					: Escort.doEscortRobListMsg(uio.getLoadStart(), uio.getLoadStart() + num);
			break;
		case 175:
			NewArenaRank rank = (NewArenaRank) obj;
			NewArenaRank searchType = rank.getNewArenaSearchByIndex(rank.searchIndex);
			result = NewArenaRank.doNewArenaRankActorList(this, rank, searchType == null ? 0 : searchType.ranktype, num,
					page);
			break;
		case 209:
			result = LotteryDraw.doActorLotteryDrawListNow(uio.getLotteryDraw(), 0, page);
			break;
		case 92:
			result = ListPlayer.doActorBuy((ListPlayer) uio.getPlayer(), page, num);
			break;
		case 68:
			result = ShopItem.doGoodsSellFindMsg(getActionGWidget() != null ? ShopItem.getGoodsFindDataByUI(this, false)
					: new Object[] { new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 0), new Byte((byte) 1),
							new Byte((byte) 1), "" }, page, 0);
			break;
		case 207:
			result = ShopItem.doGoodsPurchaseListMsg(getGoodsClass(this), null, page, 0);
			break;
		case 163:
			result = InfoData.doViewRankInfo((InfoData) uio.object, page, num);
			break;
		case 164:
			result = ListPlayer.doMonsterBookListMsg(uio, uio.intValue1, page, num);
			break;
		case 123:
			result = Raiders.doPetRaidersGetData((Raiders) uio.object, page, 0);
			break;
		case 124:
			result = MountRaiders.doGetMountRaidersData((MountRaiders) uio.object, page, 0);
			break;
		case 125:
			result = PlayerRaiders.doGetPlayerRaidersData((PlayerRaiders) uio.object, page, 0);
			break;
		case 126:
			result = PlayerRaidersComment.doPlayerRaidersCommentGetData((PlayerRaidersComment) uio.object, page, 0);
			break;
		case 91:
			result = ListPlayer.doMasterList((ListPlayer) uio.getPlayer(), page, num);
			break;
		case 94:
			result = Achieve.doAchieveListMsg((Achieve) uio.object, uio.intValue3, uio.getLoadStart(), num);
			break;
		case 95:
			result = Achieve.doPayAchieveList((Achieve) uio.object, uio.getLoadStart(), num);
			break;
		default:
			return false;
		}
		if (result != null) {
			uio.setPageObjList((Vector) result[0]);
			uio.setTotalNum(((Integer) result[1]).intValue());
			uio.setPageLoad(true);
		}
		return true;
	}

	/** Fills the rows of a paged list from its current page. */
	private void updatePage() {
		Vector list = getUIObject().getPageList();
		switch (type) {
		case 61:
			fillMercenaryPage(this, list);
			break;
		case 89:
			fillEscortPage(this, list);
			break;
		case 173:
			updateDatatoNewArena(this, list); // the rows, and the places of the CD and count
			break;
		case 175:
			fillRankPage(this, list);
			break;
		case 79:
			updateCountryInfoUI(this, getUIObject().getCountry(), false);
			break;
		case 94:
			updateAchieveSummary(this);
			fillPage(this, list);
			break;
		default:
			fillPage(this, list);
			break;
		}
	}

	/** The rows of a page: players (name, level, job), countries and other objects by name. */
	private static void fillPage(UIHandler ui, Vector list) {
		GWindow win = clearWindow(ui, ui.type == 209 ? 20901 : ui.type == 60 ? 6001 : 2);
		for (int i = 0; i < list.size(); i++) {
			Object o = list.elementAt(i);
			if (o instanceof ListPlayer && ui.type == 209) {
				ListPlayer lp = (ListPlayer) o;
				addRow(ui, win, lp.getName(), String.valueOf(lp.luckNum), lp);
			} else if (o instanceof ListPlayer && ui.type == 92) {
				ListPlayer lp = (ListPlayer) o; // a character on the market: its price
				addRow(ui, win, lp.getName() + " " + getLevelText(lp.getLevel()), lp.sellPrice + " KNB", lp);
			} else if (o instanceof ListPlayer && ui.type == 164) {
				ListPlayer lp = (ListPlayer) o;
				addRow(ui, win, lp.isHasMonsterBook() ? lp.getName() : "???", lp.getMapName(), lp);
			} else if (o instanceof ListPlayer && ui.type == 140) {
				ListPlayer lp = (ListPlayer) o; // a war ranking's player: won / fought
				addRow(ui, win, lp.getWarTopNameInfo(), lp.killInfo, lp);
			} else if (o instanceof Model) {
				Model m = (Model) o;
				addRow(ui, win, m.getName() + " " + getLevelText(m.getLevel()), Define.getJobString(m.getJob()), m);
			} else if (o instanceof Country) {
				Country c = (Country) o; // a union, a war of one's union, a member of it; a war ranking's country
				addRow(ui, win, c.countryName1 != null ? c.countryName1 + " - " + c.countryName2 : c.isTemp() ? c.getUnionInfo2()
						: c.getUnionInfo1(), ui.type == 140 ? c.warInfo : c.isTemp() ? "" : c.getUnionStatus(), c);
			} else if (o instanceof Mail) {
				Mail m = (Mail) o;
				addRow(ui, win, m.title, m.getStatusDesc(), m);
			} else if (o instanceof InfoData) {
				InfoData d = (InfoData) o;
				addRow(ui, win, d.topIndex + ". " + d.actorName, d.getRankStr(0), d);
			} else if (o instanceof Raiders) {
				MyPet pet = ((Raiders) o).pet;
				addRow(ui, win, pet == null ? "" : pet.getName(), pet == null ? "" : Define.getJobString(pet.getJob()), o);
			} else if (o instanceof MountRaiders) {
				addRow(ui, win, ((MountRaiders) o).item.name, "", o);
			} else if (o instanceof PlayerRaiders) {
				PlayerRaiders p = (PlayerRaiders) o;
				addRow(ui, win, p.pname + " " + getLevelText(p.plevel), Define.getJobString(p.pjob), p);
			} else if (o instanceof PlayerRaidersComment) {
				PlayerRaidersComment c = (PlayerRaidersComment) o;
				addRow(ui, win, c.publishname + ": " + c.conent, "", c);
			} else if (o instanceof Achieve) { // an achievement: its points, a paid one its state
				Achieve a = (Achieve) o;
				addRow(ui, win, a.getName(), a.strGet != null ? a.strGet : a.getPoint() + " điểm", a);
			} else if (o instanceof Item) {
				Vector one = new Vector();
				one.addElement(o);
				addItemRows(ui, win, one);
			} else if (o instanceof PetComposite) {
				MyPet pet = ((PetComposite) o).petcompositepet;
				addRow(ui, win, pet.getName(), Define.getGradeString(pet.grade, true), o);
			} else {
				addRow(ui, win, String.valueOf(o), null, o);
			}
		}
		if (ui.type == 163) {
			InfoData info = (InfoData) ui.getUIObject().object;
			setText(ui, 1, info.getRankTypeStr(info.typeIndex) + " - " + info.getRankSubTypeStr(info.subTypeIndex));
		}
		setPageText(ui);
		showList(ui, win);
		showFocusText(ui);
	}

	/** Takes the screen off the stack. */
	public void close() {
		isClose = true;
		closeTime = 0;
		deleteUI(this);
	}

	private void listenerClose() {
		if (listener != null) {
			listener.processLayerClose(this);
		} else {
			close();
		}
	}

	/** Lays the tree out again after widgets were added, removed or relabelled. */
	public void show() {
		if (frameContainer != null) {
			boolean center = isCenter && frameContainer.getX() == centerX && frameContainer.getY() == centerY;
			frameContainer.show();
			if (center) {
				centerX = (GameCanvas.SCREEN_WIDTH - frameContainer.getW()) / 2;
				centerY = (GameCanvas.SCREEN_HEIGHT - frameContainer.getH()) / 2;
				frameContainer.setPos(centerX, centerY);
			}
		}
	}

	public void draw(Graphics g) {
		if (frameContainer != null) {
			frameContainer.paint();
		}
	}

	/**
	 * A key for this screen: the focused windows take it first; then -7 is back (action 1, or
	 * closing a dialog that allows it) and 5 / -6 without a focus fire action 0.
	 */
	public void handleKey(int keyCode) {
		if (frameContainer != null && frameContainer.keyPressed(keyCode)) {
			return;
		}
		if (keyCode == -7) {
			switch (type) {
			case TYPE_ALERT:
			case TYPE_AREA:
			case TYPE_CHOICE:
				if (isStatusFlag(FLAG_BACK_CLOSE)) {
					listenerClose();
				}
				break;
			case TYPE_TWICE_SURE:
				if (isStatusFlag(FLAG_BACK_CLOSE)) {
					notifyLayerAction(1);
				}
				break;
			default:
				notifyLayerAction(1);
				break;
			}
		} else if ((keyCode == 53 || keyCode == -6) && type == TYPE_ALERT) {
			listenerClose();
		}
	}

	/** The widget with the event type: in the tree first, then among the registered ones. */
	public GWidget getGWidgetByEventType(int eventType) {
		GWidget w = null;
		if (frameContainer != null) {
			w = frameContainer.getEventType() == eventType ? frameContainer
					: frameContainer.getJavaChildByEvent(eventType);
		}
		if (w == null) {
			w = (GWidget) eventGWidgets.get(new Integer(eventType));
		}
		return w;
	}

	public GWindow getGWindowByEventType(int eventType) {
		GWidget w = getGWidgetByEventType(eventType);
		return w instanceof GWindow ? (GWindow) w : null;
	}

	public GWidget getLibGWidget(int index) {
		return (GWidget) libGWidgets.get(new Integer(index));
	}

	/** Registers w (and what it holds) for getGWidgetByEventType, also while it is out of the tree. */
	public void addEventGWidget(GWidget w) {
		if (w == null) {
			return;
		}
		if (w.getEventType() != 0) {
			eventGWidgets.put(new Integer(w.getEventType()), w);
		}
		if (w instanceof GContainer) {
			GContainer c = (GContainer) w;
			for (int i = 0; i < c.getChildNum(); i++) {
				registerGWidget(c.getJavaChild(i));
			}
		}
	}

	/** Takes over the widgets of another screen's record (a panel loaded for a tab). */
	public void addEventGWidget(UIHandler ui) {
		if (ui != null) {
			Enumeration e = ui.eventGWidgets.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				if (!eventGWidgets.containsKey(key)) {
					eventGWidgets.put(key, ui.eventGWidgets.get(key));
				}
			}
		}
	}

	private void registerGWidget(GWidget w) {
		if (w == null) {
			return;
		}
		Integer key = new Integer(w.getEventType());
		if (w.getEventType() != 0 && !eventGWidgets.containsKey(key)) {
			eventGWidgets.put(key, w);
		}
		if (w instanceof GContainer) {
			GContainer c = (GContainer) w;
			for (int i = 0; i < c.getChildNum(); i++) {
				registerGWidget(c.getJavaChild(i));
			}
		}
	}

	// ------------------------------------------------------------------
	// building screens

	/** Opens root as a new top screen. */
	public static void createUI(GWindow root) {
		UIHandler ui = new UIHandler(0);
		ui.setFrame(root);
		ui.show();
		addUI(ui);
	}

	private void setFrame(GContainer root) {
		frameContainer = root;
		root.setUIHandler(this);
		registerGWidget(root);
	}

	/**
	 * Builds screen id from its record (/ui/&lt;pack&gt;.pd, or /ui/&lt;id&gt;.ui for ids without a
	 * pack). The screen's type is the id. It is not opened: addUI does that.
	 */
	public static UIHandler createUIFromXML(int id) {
		byte[] data = ResourceHandler.getUIDataInPack(id);
		if (data == null) {
			data = Utilities.getFileByte(Utilities.PATH_UI + id + Utilities.NAME_SUFFIX_UI);
		}
		if (data == null) {
			return null;
		}
		UIHandler ui = new UIHandler(id);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			int[] rootPos = new int[2];
			GWidget root = ui.readGWidget(dis, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT, rootPos);
			ui.isCenter = rootPos[0] == CENTER && rootPos[1] == CENTER;
			ui.centerX = root.getX();
			ui.centerY = root.getY();
			ui.setFrame((GContainer) root);
			int libNum = dis.readUnsignedByte();
			for (int i = 0; i < libNum; i++) {
				int index = dis.readUnsignedByte();
				ui.libGWidgets.put(new Integer(index), ui.readGWidget(dis, root.getW(), root.getH(), null));
			}
		} catch (IOException e) {
			return null;
		} finally {
			Tool.safeCloseInputStream(dis);
		}
		if (ui.frameContainer instanceof GWindow) {
			((GWindow) ui.frameContainer).setFirstFocus();
		}
		if (ui.eventGWidgets.containsKey(new Integer(997))) {
			ui.getUIObject().setPageRequestUpdate(true);
		}
		ui.show();
		return ui;
	}

	/** A record value: CENTER, text lines from LINES, else pixels (negative: from the far side). */
	private static int getLength(int v, int parentLength) {
		int a = Math.abs(v);
		if (a >= LINES && a != CENTER) {
			a = (a - LINES) / 1000 * Utilities.FONT_HEIGHT + (a - LINES) % 1000;
			v = v < 0 ? -a : a;
		}
		return v;
	}

	private static int getSize(int v, int parentLength) {
		v = getLength(v, parentLength);
		return v <= 0 ? parentLength + v : v;
	}

	private static int getPos(int v, int size, int parentLength) {
		if (v == CENTER) {
			return (parentLength - size) / 2;
		}
		v = getLength(v, parentLength);
		return v < 0 ? parentLength - size + v + 1 : v;
	}

	/**
	 * One widget of a record: u8 class; u8 n and n x (u8 vmData index, s16 value); tagged
	 * attributes up to tag 0. Sizes and places are worked out against the parent's size.
	 */
	private GWidget readGWidget(DataInputStream dis, int pw, int ph, int[] rawPos) throws IOException {
		int cls = dis.readUnsignedByte();
		int[] vm = new int[40];
		int n = dis.readUnsignedByte();
		for (int i = 0; i < n; i++) {
			int index = dis.readUnsignedByte();
			vm[index] = dis.readShort();
		}
		if (rawPos != null) {
			rawPos[0] = vm[2];
			rawPos[1] = vm[3];
		}
		vm[4] = getSize(vm[4], pw);
		vm[5] = getSize(vm[5], ph);
		vm[2] = getPos(vm[2], vm[4], pw);
		vm[3] = getPos(vm[3], vm[5], ph);
		for (int i = 12; i <= 15; i++) {
			vm[i] = vm[i] < 0 ? getSize(vm[i], (i & 1) == 0 ? pw : ph) : getLength(vm[i], 0);
		}
		GWidget w;
		switch (cls) {
		case 1:
			w = new GContainer(vm);
			break;
		case 2:
			w = new GGameIcon(vm);
			break;
		case 3:
			w = new GLinePanel(vm);
			break;
		case 4:
			w = new GWindow(vm);
			break;
		case 5:
			w = new GPixelLabel(vm);
			break;
		case 6:
			w = new GLabel(vm);
			break;
		case 7:
			w = new GGameBar(vm);
			break;
		case 8:
			w = new GSpinner(vm);
			break;
		case 9:
			w = new GIcon(vm);
			break;
		case 52:
			w = new GTextArea(vm);
			break;
		default:
			w = new GWidget(vm);
			break;
		}
		if (cls != 2 && cls != 5 && cls != 7 && cls != 8 && cls != 52) {
			w.setType(cls);
		}
		String text = null;
		int color = 0xFFFFFF;
		int selColor = 0xFFFF00;
		for (int tag = dis.readUnsignedByte(); tag != 0; tag = dis.readUnsignedByte()) {
			switch (tag) {
			case 1:
				text = dis.readUTF();
				break;
			case 2:
				color = dis.readInt();
				selColor = dis.readInt();
				break;
			case 3:
				w.setData(readInts(dis), null, -1);
				break;
			case 4:
				w.setFocusColorTable(readInts(dis));
				break;
			case 6:
				((GLinePanel) w).addScrollBar(GScrollBar.getScrollBar(0, dis.readUnsignedByte(), 0, 0));
				break;
			case 7:
				((GIcon) w).setIconData(GameView.getImageSet(dis.readShort()), dis.readShort(), 0,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 8:
				int num = dis.readUnsignedByte();
				for (int i = 0; i < num; i++) {
					boolean detached = dis.readBoolean();
					GWidget child = readGWidget(dis, w.getW(), w.getH(), null);
					if (detached) {
						registerGWidget(child);
					} else {
						((GContainer) w).add(child);
					}
				}
				break;
			case 9:
				int anchor = dis.readUnsignedByte();
				if (w instanceof GLabel) {
					((GLabel) w).anchor = anchor;
				} else if (w instanceof GTextArea) {
					((GTextArea) w).setAnchor(anchor);
				}
				break;
			case 11:
				((GGameBar) w).setFgColor(dis.readInt(), dis.readInt(), dis.readInt());
				((GGameBar) w).setBgColor(dis.readInt(), dis.readInt(), dis.readInt());
				break;
			}
		}
		if (w instanceof GLabel) {
			int anchor = ((GLabel) w).anchor;
			((GLabel) w).setData(text, color, selColor, anchor);
		} else if (w instanceof GTextArea) {
			GTextArea area = (GTextArea) w;
			area.setData(text == null ? "" : text, color, area.getAnchor(), false);
		}
		return w;
	}

	/** Opens screen id as a new top screen with the default listener; null without its record. */
	private static UIHandler openUI(int id) {
		UIHandler ui = createUIFromXML(id);
		if (ui != null) {
			ui.setDefaultListener();
			addUI(ui);
		}
		return ui;
	}

	private static void setText(UIHandler ui, int eventType, String text) {
		GWidget w = ui.getGWidgetByEventType(eventType);
		if (w instanceof GLabel) {
			((GLabel) w).setText(text == null ? "" : text);
		} else if (w instanceof GTextArea) {
			((GTextArea) w).setText(text == null ? "" : text);
		}
	}

	private static void setShow(UIHandler ui, int eventType, boolean isShow) {
		GWidget w = ui.getGWidgetByEventType(eventType);
		if (w != null) {
			w.setShow(isShow);
		}
	}

	// ------------------------------------------------------------------
	// messages

	public static UIHandler alertMessage(String msg) {
		return alertMessage(GameText.getText(15), msg, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, true);
	}

	public static UIHandler alertMessage(String title, String msg) {
		return alertMessage(title, msg, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, true);
	}

	public static UIHandler alertMessage(String title, String msg, boolean hasButton) {
		return alertMessage(title, msg, Graphics.HCENTER | Graphics.VCENTER, (byte) 0, hasButton);
	}

	public static UIHandler alertMessage(String title, String msg, int anchor, boolean hasButton) {
		return alertMessage(title, msg, anchor, (byte) 0, hasButton);
	}

	/**
	 * A message over the open screens: anchor places its text (Graphics bits); without a button
	 * any tap or key closes it. One with a subtype other than 0 replaces the open one of that
	 * subtype.
	 */
	public static UIHandler alertMessage(String title, String msg, int anchor, byte subType, boolean hasButton) {
		if (subType != 0) {
			closeUIByType(TYPE_ALERT, subType);
		}
		UIHandler ui = openUI(TYPE_ALERT);
		if (ui == null) {
			return null;
		}
		ui.setSubType(subType);
		ui.setStatusFlag(true, FLAG_BACK_CLOSE);
		setText(ui, 1, title);
		GWidget text = ui.getGWidgetByEventType(3);
		if (text instanceof GTextArea) {
			((GTextArea) text).setAnchor(anchor);
		}
		setText(ui, 3, msg);
		setShow(ui, 998, hasButton);
		ui.show();
		return ui;
	}

	public static UIHandler errorMessage(String msg) {
		return alertMessage(GameText.getText(14), msg);
	}

	public static UIHandler warnMessage(String msg) {
		return alertMessage(GameText.getText(15), msg);
	}

	/**
	 * The connection broke (2 reading, 4 too many time-outs, 5 sending): the error stage shows
	 * why. Called from the network thread as well, so it only queues the stage change.
	 */
	public static void toNetWorkError(int type) {
		switch (type) {
		case 2:
			GameCanvas.gString = "Mất kết nối với máy chủ, hãy đăng nhập lại!";
			break;
		case 4:
			GameCanvas.gString = "Kết nối quá lâu không phản hồi, hãy đăng nhập lại!";
			break;
		case 5:
			GameCanvas.gString = "Gửi dữ liệu thất bại, hãy đăng nhập lại!";
			break;
		default:
			GameCanvas.gString = "Lỗi mạng, hãy đăng nhập lại!";
			break;
		}
		GameWorld.changeStage(GameCanvas.STAGE_ERROR);
	}

	// ------------------------------------------------------------------
	// two-button confirm (type 14): OK is event 2, cancel 3

	public static UIHandler createTwiceSureUI(String title, String msg, int anchor) {
		return createTwiceSureUI(title, msg, GameText.getText(23), "Hủy", anchor);
	}

	public static UIHandler createTwiceSureUI(String title, String msg, String okText, String cancelText, int anchor) {
		UIHandler ui = openUI(TYPE_TWICE_SURE);
		if (ui == null) {
			return null;
		}
		ui.setStatusFlag(true, FLAG_BACK_CLOSE);
		setText(ui, 1, title);
		GWidget text = ui.getGWidgetByEventType(4);
		if (text instanceof GTextArea) {
			((GTextArea) text).setAnchor(anchor);
		}
		setText(ui, 4, msg);
		setText(ui, 2, okText);
		setText(ui, 3, cancelText);
		ui.show();
		return ui;
	}

	/**
	 * Another player's request: name asks arg1 (arg2 adds to it); it lapses at the time expired,
	 * and the screen's object is the request id.
	 */
	public static UIHandler createTwiceSureUI(String title, String name, String arg1, String arg2, long expired,
			Integer id) {
		StringBuffer sb = new StringBuffer();
		if (!Tool.isNullText(name)) {
			sb.append(PowerString.makeColorString(name, 0x00FF00)).append(' ');
		}
		if (!Tool.isNullText(arg1)) {
			sb.append(arg1);
		}
		if (!Tool.isNullText(arg2)) {
			sb.append('\n').append(arg2);
		}
		UIHandler ui = createTwiceSureUI(title, sb.toString(), GameText.getText(23), GameText.getText(66),
				Graphics.HCENTER | Graphics.VCENTER);
		if (ui != null) {
			ui.setObj(id);
			ui.closeTime = expired;
		}
		return ui;
	}

	public static byte waitForTwiceSureUI(String title, String msg) {
		return waitForTwiceSureUI(title, msg, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Asks and waits on the game thread for the answer: 10 OK, 20 cancel (also back or closing).
	 * Keys and taps reach the dialog through logic(), as in the game loop.
	 */
	public static byte waitForTwiceSureUI(String title, String msg, int anchor) {
		GameCanvas.cleanKey();
		GameCanvas.cleanPointerKey();
		UIHandler ui = createTwiceSureUI(title, msg, anchor);
		if (ui == null) {
			return SURE_CANCEL;
		}
		SureListener answer = new SureListener();
		ui.setListener(answer);
		while (!ui.isClose) {
			GameCanvas.takeTouches();
			logic();
			if (GameCanvas.instance != null) {
				GameCanvas.instance.doRepaint();
			}
			Tool.sleep(50);
		}
		return answer.result;
	}

	/** Takes the answer of a waited confirm. */
	private static class SureListener implements UIListener {
		byte result = SURE_CANCEL;

		public void processLayerAction(UIHandler ui, int action) {
			GWidget w = ui.getActionGWidget();
			if (action == 0 && w != null && (w.getEventType() == 2 || w.getEventType() == 3)) {
				result = w.getEventType() == 2 ? SURE_OK : SURE_CANCEL;
				ui.close();
			} else if (action == 1) {
				result = SURE_CANCEL;
				ui.close();
			}
		}

		public void processLayerClose(UIHandler ui) {
			ui.close();
		}
	}

	// ------------------------------------------------------------------
	// area windows (type 15): text 1 over the list window 2; the window's object is the data

	public static UIHandler createAreaMessageWin(String text, String[] menus, Object data, UIListener listener,
			byte subType, UIHandler parent) {
		return createAreaMessageWin(text, menus, data, null, listener, subType, parent);
	}

	/** hotKeys[i] is the hot-key slot that picks menu i (-1 none). */
	public static UIHandler createAreaMessageWin(String text, String[] menus, Object data, int[] hotKeys,
			UIListener listener, byte subType, UIHandler parent) {
		UIHandler ui = openUI(TYPE_AREA);
		if (ui == null) {
			return null;
		}
		ui.setListener(listener);
		ui.setSubType(subType);
		ui.setParent(parent);
		ui.setStatusFlag(true, FLAG_BACK_CLOSE);
		GWindow win = ui.getGWindowByEventType(2);
		if (win != null && hotKeys != null) {
			win.setHotKeyTable(hotKeys);
			win.setCatchHotKey(true);
		}
		updateAreaMessageWindowInfo(ui, text, menus, data);
		return ui;
	}

	/** Fills an area window again: text, one row per menu text, and the data of the rows. */
	public static void updateAreaMessageWindowInfo(UIHandler ui, String text, String[] menus, Object data) {
		if (ui == null) {
			return;
		}
		GWindow win = ui.getGWindowByEventType(2);
		if (win != null) {
			win.clear();
			win.setObj(data);
			GWidget template = ui.getLibGWidget(0);
			if (menus != null && template != null) {
				for (int i = 0; i < menus.length; i++) {
					GLabel row = (GLabel) template.getClone();
					row.setText(menus[i] == null ? "" : menus[i]);
					win.add(row);
				}
			}
			win.setShow(win.getChildNum() > 0);
		}
		updateAreaMessageTextAreaInfo(ui, text);
		if (win != null) {
			win.setFirstFocus();
		}
	}

	public static void updateAreaMessageTextAreaInfo(UIHandler ui, String text) {
		if (ui == null) {
			return;
		}
		setText(ui, 1, text);
		setShow(ui, 1, !Tool.isNullText(text));
		ui.show();
	}

	// ------------------------------------------------------------------
	// choice menus (type 16): list window 2 whose object is the values; title 1

	public static UIHandler createChoiceMenu(String[] texts, Vector values, int width, UIListener listener,
			short subType, UIHandler parent) {
		return createChoiceMenu(texts, values, width, listener, subType, parent, -1);
	}

	/** width -1 fits the texts; focus is the entry focused first (-1 the first). */
	public static UIHandler createChoiceMenu(String[] texts, Vector values, int width, UIListener listener,
			short subType, UIHandler parent, int focus) {
		UIHandler ui = openUI(TYPE_CHOICE);
		if (ui == null) {
			return null;
		}
		ui.setListener(listener);
		ui.setSubType(subType);
		ui.setParent(parent);
		ui.setStatusFlag(true, FLAG_BACK_CLOSE);
		GWindow win = ui.getGWindowByEventType(2);
		GWidget template = ui.getLibGWidget(0);
		if (win != null && template != null && texts != null) {
			win.setObj(values);
			int w = width > 0 ? width : Utilities.getMenuWidth(texts) + 24;
			w = Math.min(w, GameCanvas.SCREEN_WIDTH - 16);
			for (int i = 0; i < texts.length; i++) {
				GLabel row = (GLabel) template.getClone();
				row.setW(w);
				row.setText(texts[i] == null ? "" : texts[i]);
				win.add(row);
			}
			win.setW(w + 4);
			ui.frameContainer.setW(w + 12);
			GWidget title = ui.getGWidgetByEventType(1);
			if (title != null) {
				title.setW(w + 4);
			}
			ui.show();
			win.setPrevFocus(focus);
		}
		ui.show();
		return ui;
	}

	/** A choice menu with a title line. */
	private static UIHandler createTitleMenu(String title, String[] texts, Vector values, short subType,
			UIHandler parent) {
		UIHandler ui = createChoiceMenu(texts, values, -1, UIAction.getUIActionInstance(), subType, parent);
		if (ui != null && !Tool.isNullText(title)) {
			setShow(ui, 1, true);
			setText(ui, 1, title);
			ui.show();
		}
		return ui;
	}

	/**
	 * The menu of commands on a model (player menu): keys are the texts, values their command
	 * ids; the menu's UIObject holds the model.
	 */
	public static void createTitleChoiceMenu(String[] keys, Vector values, UIHandler parent, Model model,
			String title) {
		UIHandler ui = createTitleMenu(title, keys, values, (short) 0, parent);
		if (ui != null) {
			ui.getUIObject().setModel(model);
		}
	}

	/**
	 * A menu at x, y: entry i carries values[i] (ids[i] without values); entries whose id is in
	 * selIds are marked.
	 */
	public static UIHandler createHotChoiceMenu(String[] texts, int[] ids, int[] selIds, int x, int y,
			byte subType, UIHandler parent, UIListener listener, Vector values) {
		Vector v = values;
		if (v == null) {
			v = new Vector();
			for (int i = 0; ids != null && i < ids.length; i++) {
				v.addElement(new Integer(ids[i]));
			}
		}
		String[] shown = new String[texts == null ? 0 : texts.length];
		for (int i = 0; i < shown.length; i++) {
			boolean sel = false;
			for (int j = 0; selIds != null && ids != null && i < ids.length && j < selIds.length; j++) {
				sel |= selIds[j] == ids[i];
			}
			shown[i] = sel ? "√ " + texts[i] : texts[i];
		}
		UIHandler ui = createChoiceMenu(shown, v, -1, listener, subType, parent);
		if (ui != null) {
			ui.frameContainer.setPos(Math.max(0, Math.min(x, GameCanvas.SCREEN_WIDTH - ui.frameContainer.getW())),
					Math.max(0, Math.min(y, GameCanvas.SCREEN_HEIGHT - ui.frameContainer.getH())));
		}
		return ui;
	}

	// ------------------------------------------------------------------
	// list helpers: lib 0 one-line row (GLabel), lib 1 two-column row (GContainer with labels
	// 3102 / 3103), lib 2 button (GLabel)

	private static GWindow clearWindow(UIHandler ui, int eventType) {
		GWindow win = ui.getGWindowByEventType(eventType);
		if (win != null) {
			win.clear();
		}
		return win;
	}

	/** A one-line row for obj in win (template lib 0); null without the window. */
	private static GLabel addRow(UIHandler ui, GWindow win, String text, Object obj) {
		GWidget template = ui.getLibGWidget(0);
		if (win == null || template == null) {
			return null;
		}
		GLabel row = (GLabel) template.getClone();
		row.setText(text == null ? "" : text);
		row.setObj(obj);
		row.setEventType(win.getEventType());
		win.add(row);
		return row;
	}

	/** A two-column row (name, value) for obj in win (template lib 1). */
	private static GContainer addRow(UIHandler ui, GWindow win, String name, String value, Object obj) {
		GWidget template = ui.getLibGWidget(1);
		if (win == null || template == null) {
			return null;
		}
		GContainer row = (GContainer) template.getClone();
		GWidget w = row.getJavaChildByEvent(3102);
		if (w instanceof GLabel) {
			((GLabel) w).setText(name == null ? "" : name);
		}
		w = row.getJavaChildByEvent(3103);
		if (w instanceof GLabel) {
			((GLabel) w).setText(value == null ? "" : value);
		}
		row.setObj(obj);
		row.setEventType(win.getEventType());
		win.add(row);
		return row;
	}

	/** A command button in the button row 59 (template lib 2). */
	private static void addButton(UIHandler ui, int eventType, String text) {
		GWindow win = ui.getGWindowByEventType(59);
		GWidget template = ui.getLibGWidget(2);
		if (win != null && template != null) {
			GLabel b = (GLabel) template.getClone();
			b.setText(text);
			b.setEventType(eventType);
			win.add(b);
		}
	}

	private static void clearButtons(UIHandler ui) {
		clearWindow(ui, 59);
	}

	/** Lays out and focuses the first row of win. */
	private static void showList(UIHandler ui, GWindow win) {
		ui.show();
		if (win != null && win.focusWidget == null) {
			win.setFirstFocus();
		}
	}

	private static String getLevelText(int level) {
		return Utilities.manageString(GameText.getText(177), String.valueOf(level));
	}

	private static void setBar(UIHandler ui, int eventType, int max, int cur) {
		GWidget w = ui.getGWidgetByEventType(eventType);
		if (w instanceof GGameBar) {
			((GGameBar) w).setValue(max, cur);
		}
	}

	private static void setSprite(UIHandler ui, int eventType, GameSprite sprite) {
		GWidget w = ui.getGWidgetByEventType(eventType);
		if (w instanceof GGameIcon) {
			((GGameIcon) w).setSprite(sprite);
		}
	}

	// ------------------------------------------------------------------
	// login, server lines, characters, loading

	/** The menu of a saved account (213): log in, quick entry to the last server, guest, ... */
	public static void createLoginMenuUI() {
		UIHandler ui = openUI(213);
		if (ui != null) {
			setText(ui, 21301, "Tài khoản: " + GameWorld.username);
			ui.show();
		}
	}

	/** The menu without a saved account (213 without quick entry). */
	public static void createMainMenuUI() {
		UIHandler ui = openUI(213);
		if (ui != null) {
			setShow(ui, 5004, false);
			setShow(ui, 21301, false);
			ui.show();
			((GWindow) ui.frameContainer).setFirstFocus();
		}
	}

	/** The areas and their lines (215); the line played last comes first. */
	public static void createServerListUI() {
		UIHandler ui = openUI(215);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		ServerInfo last = ServerInfo.getLastServerInfo();
		if (last != null) {
			addRow(ui, win, "Máy chủ lần trước:", null).setEnableFocus(false);
			addRow(ui, win, getLineText(last), last);
		}
		Vector areas = ServerInfo.gameAreaList;
		for (int i = 0; areas != null && i < areas.size(); i++) {
			ServerInfo area = (ServerInfo) areas.elementAt(i);
			GLabel head = addRow(ui, win, area.name, area);
			if (head != null) {
				head.setEnableFocus(false);
				head.setLabelColor(0xFFE080);
			}
			for (int j = 0; area.lineList != null && j < area.lineList.size(); j++) {
				ServerInfo line = (ServerInfo) area.lineList.elementAt(j);
				addRow(ui, win, "   " + getLineText(line), line);
			}
		}
		showList(ui, win);
	}

	private static final String[] LINE_STATUS = { "Tốt", "Bận", "Đầy", "Bảo trì" };

	private static String getLineText(ServerInfo line) {
		String status = line.status >= 0 && line.status < LINE_STATUS.length ? LINE_STATUS[line.status] : "";
		return line.name + " (" + status + ")";
	}

	/** Guest play (217): look and side of the character the server makes. */
	public static void createTouristUI() {
		openUI(217);
	}

	/** The character slots of the page (216): GameCanvas.playerlist, the chosen one GameCanvas.gAction. */
	public static void updateDataToPlayerListUI(UIHandler ui) {
		if (ui == null) {
			return;
		}
		GameCanvas.gAction = Math.max(0, GameCanvas.gAction); // the window shows a row chosen: the first until one is picked
		for (int i = 0; i < GameCanvas.PAGE_NUM_PLAYER_LIST; i++) {
			GWidget slot = ui.getGWidgetByEventType(21601 + i);
			if (!(slot instanceof GContainer)) {
				continue;
			}
			GContainer c = (GContainer) slot;
			ListPlayer p = GameCanvas.getCharListPlayer(i);
			c.setObj(p);
			GWidget name = c.getJavaChildByEvent(21611);
			GWidget info = c.getJavaChildByEvent(21612);
			GWidget icon = c.getJavaChildByEvent(21613);
			if (p == null) {
				((GLabel) name).setText("Tạo nhân vật mới");
				((GLabel) info).setText("");
				((GGameIcon) icon).setSprite(null);
			} else {
				((GLabel) name).setText(p.getName() + "  " + getLevelText(p.getLevel()));
				String text = Define.getJobString(p.getJob()) + "  " + p.getMapName();
				if (p.isStatusBit(4)) {
					text = "Sắp xóa: " + p.getLeaveTime();
				} else if (p.isTabStatus(512)) {
					text = p.getInfo() + " " + p.getLeaveTime();
				}
				((GLabel) info).setText(text);
				if (p.getPlayerSprite() == null) {
					p.setPlayerSprite(p.createSprite(false));
				}
				((GGameIcon) icon).setSprite(GameSprite.cloneSprite(p.getPlayerSprite()));
			}
		}
		ListPlayer cur = GameCanvas.getCharListPlayer(GameCanvas.gAction);
		setShow(ui, 21606, cur != null && !cur.isStatusBit(4));
		setShow(ui, 21607, cur != null && cur.isStatusBit(4));
		setShow(ui, 21608, GameCanvas.gCurPage > 0);
		setShow(ui, 21609, GameCanvas.gCurPage < GameCanvas.gMaxPage - 1);
		setText(ui, 21610, (GameCanvas.gCurPage + 1) + "/" + Math.max(1, (int) GameCanvas.gMaxPage));
		ui.show();
		GWindow slots = ui.getGWindowByEventType(21600);
		if (slots != null) {
			slots.setFocus(GameCanvas.gAction);
		}
	}

	/** The loading screen (218): its prompt. */
	public static void updateDataToLoginWaitUI(UIHandler ui, String prompt, boolean isNew) {
		if (ui != null) {
			setText(ui, 21801, prompt);
			ui.show();
		}
	}

	// ------------------------------------------------------------------
	// HUDs: the world panel 211 and the stage HUDs share the player block 941-954

	/** Asks the world stage to refresh its HUD's player block next frame. */
	public static void updateWorldPlayerInfoUI() {
		GameCanvas.setWorldEventFlag(GameCanvas.WORLD_FLAG_UPDATE_INFO, true);
	}

	/**
	 * The player block of a HUD: head 944, name 941, HP 942/952, MP 943/953, EXP 945 and, with
	 * isShowPet and a pet, the pet block 954 (name 946, HP 947, MP 949).
	 */
	public static void updateWorldPlayerInfoUI(UIHandler hud, byte type, boolean isShowPet) {
		Player p = GameWorld.myPlayer;
		if (hud == null || p == null) {
			return;
		}
		setSprite(hud, 944, Model.myHeadSprite);
		setText(hud, 941, p.getName() + " " + getLevelText(p.getLevel()));
		setBar(hud, 942, p.get(29), p.get(2));
		setBar(hud, 943, p.get(30), p.get(3));
		setBar(hud, 945, p.get(1), p.get(0));
		setText(hud, 952, p.get(2) + "/" + p.get(29));
		setText(hud, 953, p.get(3) + "/" + p.get(30));
		Model pet = p.getPet();
		boolean showPet = isShowPet && pet != null;
		setShow(hud, 954, showPet);
		if (showPet) {
			setText(hud, 946, pet.getName() + " " + getLevelText(pet.getLevel()));
			setBar(hud, 947, pet.get(29), pet.get(2));
			setBar(hud, 949, pet.get(30), pet.get(3));
		}
		hud.show();
	}

	/** Asks the world stage to refresh the HUD's buttons next frame. */
	public static void updateWorldIconPoint() {
		GameCanvas.setWorldEventFlag(GameCanvas.WORLD_FLAG_UPDATE_ICON, true);
	}

	/**
	 * The buttons of the world HUD that come and go: events 11216, charge activity 11235,
	 * formation 11238, world shop 11245, online reward 11247 (its time), login lottery 11249;
	 * 21101 marks free attribute points on the head.
	 */
	public static void updateWorldIconPoint(UIHandler hud) {
		Player p = GameWorld.myPlayer;
		if (hud == null || p == null) {
			return;
		}
		setShow(hud, 11216, GameWorld.isShowPlayerEvent());
		setShow(hud, 11235, GameWorld.isShowisChargeActivity());
		setShow(hud, 11238, GameWorld.isShowFormation());
		setShow(hud, 11245, GameWorld.isShowWorldShop());
		setShow(hud, 11249, GameWorld.isShowLoginLotteryDraw());
		boolean online = GameWorld.isShowOnLineReward() && OnLineReWard.onLineReWardInit != null;
		setShow(hud, 11247, online);
		if (online) {
			String time = OnLineReWard.onLineReWardInit.getTime();
			setText(hud, 11247, Tool.isNullText(time) ? "Nhận quà" : time);
		}
		setShow(hud, 21101, p.get(4) > 0);
		hud.show();
	}

	/** The game's ad on the world HUD: picture 21102 (its object the ad), hidden without one. */
	public static void upateDataToGameAdvertisement(UIHandler hud) {
		if (hud == null) {
			return;
		}
		Advertisement ad = GameCanvas.advertisementgame;
		GWidget w = hud.getGWidgetByEventType(21102);
		if (w instanceof GIcon) {
			boolean show = GameCanvas.isshowgamead && ad != null && ad.adImage != null;
			w.setShow(show);
			w.setObj(ad);
			if (show) {
				((GIcon) w).setIconData(ad.adImage, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			hud.show();
		}
	}

	/** The ad screen (122): picture 12201, text 12202; the UIObject keeps the ad. */
	public static void updateDataToAdvertisement(UIHandler ui, Advertisement ad) {
		if (ui == null || ad == null) {
			return;
		}
		Advertisement cur = ad.adcurrentad != null ? ad.adcurrentad : ad;
		ui.getUIObject().object = cur;
		GWidget w = ui.getGWidgetByEventType(12201);
		if (w instanceof GIcon && cur.adImage != null) {
			((GIcon) w).setIconData(cur.adImage, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
		}
		setText(ui, 12202, cur.adDesc);
		ui.show();
	}

	/** The height of the HUD's player block (messages are placed under it). */
	public static int getWorldPlayerInfoHeight(UIHandler hud) {
		GWidget w = hud == null ? null : hud.getGWidgetByEventType(960);
		return w == null ? 0 : w.getYY() + w.getH();
	}

	// ------------------------------------------------------------------
	// character panels (PlayerInfoUIAction): 3 player, 52 pet, 62 mercenary, 127 raiders

	/** A tab of the tab window 2 of a character panel: its page is drawn (29..34, 60). */
	private boolean doPanelTab(GWidget w) {
		if ((type != 3 && type != 52 && type != 62) || w == null) {
			return false;
		}
		GWindow tabs = w.getParentWindow();
		if (tabs == null || tabs.getEventType() != 2 || tabs.getParentWindow() != frameContainer) {
			return false;
		}
		Object player = frameContainer.getObj();
		if (type == 3) {
			PlayerInfoUIAction.updateDataToPlayerInfoUI(this, player, w.getEventType(), true);
		} else {
			PlayerInfoUIAction.updateDataToPetMerInfoUI(this, player, w.getEventType(), true);
			if (w.getEventType() == 60) {
				if (type == 62) {
					PlayerInfoUIAction.updateMerOpeMenu(this, (Mercenary) obj);
				} else {
					PlayerInfoUIAction.updatePetOpeMenuNew(this, (MyPet) obj);
				}
			}
		}
		return true;
	}

	/** The panel of player (3) on tab menuIndex (-1 base). */
	public static UIHandler createWorldPlayerInfoUI(Player player, int menuIndex) {
		UIHandler ui = createUIFromXML(3);
		if (ui == null || player == null) {
			return null;
		}
		ui.setListener(new PlayerInfoUIAction(player));
		ui.setObj(ui.getUIObject());
		addUI(ui);
		PlayerInfoUIAction.updateDataToPlayerInfoUI(ui, player, menuIndex, true);
		return ui;
	}

	public static void createPetInfoUI(MyPet pet, UIHandler parent) {
		createPetInfoUI(pet, parent, (byte) 0);
	}

	/**
	 * The panel of pet (52); subType 0 own pet, 1 another player's, 2 from chat, 3 market,
	 * 4-7 hatch and material views.
	 */
	public static void createPetInfoUI(MyPet pet, UIHandler parent, byte subType) {
		UIHandler ui = createUIFromXML(52);
		if (ui == null || pet == null) {
			return;
		}
		ui.setListener(new PlayerInfoUIAction(pet));
		ui.setObj(pet);
		ui.setSubType(subType);
		ui.setParent(parent);
		addUI(ui);
		PlayerInfoUIAction.updateDataToPetMerInfoUI(ui, pet, -1, true);
		PlayerInfoUIAction.updatePetOpeMenuNew(ui, pet);
	}

	/** The panel of a mercenary (62) from a mercenary list; its subType is the list's. */
	public static void createMercenaryInfoUI(Mercenary mer, UIHandler list) {
		boolean isShop = list.getSubType() == 0;
		if (!Mercenary.doMercenaryInfoMsg(mer, GameWorld.shopID, isShop)) {
			return;
		}
		UIHandler ui = createUIFromXML(62);
		if (ui == null) {
			return;
		}
		ui.setListener(new PlayerInfoUIAction(mer));
		ui.setObj(mer);
		ui.setSubType(list.getSubType());
		ui.setParent(list);
		addUI(ui);
		PlayerInfoUIAction.updateDataToPetMerInfoUI(ui, mer, -1, true);
		PlayerInfoUIAction.updateMerOpeMenu(ui, mer);
	}

	/** The raiders view of a player (127) on tab menu (-1 base). */
	public static UIHandler createRaidersPlayerInfoUI(Player player, int menu) {
		UIHandler ui = createUIFromXML(127);
		if (ui == null || player == null) {
			return null;
		}
		ui.setListener(new PlayerInfoUIAction(player));
		ui.setObj(ui.getUIObject());
		addUI(ui);
		PlayerInfoUIAction.updateDataToRadiersPlayerInfoUI(ui, player, menu, true);
		return ui;
	}

	/** An item in a slot widget (GIcon): icon from set 1, quantity, the item as its object. */
	private static void setItemIcon(GWidget w, Item item) {
		w.setObj(item);
		if (w instanceof GIcon) {
			GIcon icon = (GIcon) w;
			if (item == null) {
				icon.setIconIndex(-1);
				icon.setNumber(0);
			} else {
				icon.setIconData(GameView.getImageSet(1), item.bagIcon, 0, Graphics.HCENTER | Graphics.VCENTER);
				icon.setNumber(item.quantity > 1 ? item.quantity : 0);
			}
		}
	}

	/**
	 * The equipment slots of window 30 (each slot's event type is its position); with status
	 * flag 8192 (the fashion view) only the fashion slot keeps its item.
	 */
	public static void updateBagEquipItemToGIcon(UIHandler ui, PlayerBag bag) {
		GWindow win = ui == null ? null : ui.getGWindowByEventType(30);
		if (win == null) {
			return;
		}
		for (int i = 0; i < win.getChildNum(); i++) {
			GWidget slot = win.getJavaChild(i);
			boolean hidden = ui.isStatusFlag(8192) && slot.getEventType() != PlayerBag.ARMOR_FASHION_POS;
			setItemIcon(slot, bag == null || hidden ? null : bag.getItem(slot.getEventType()));
		}
		if (win.focusWidget == null) {
			win.setFirstFocus();
		}
		ui.show();
	}

	/** The raiders view's equipment again (after 11316 switched flag 8192). */
	public static void updateDataToSeePlayerEquipItemUI(UIHandler ui) {
		if (ui == null) {
			return;
		}
		Player p = (Player) ui.getFrameContainer().getObj();
		setText(ui, 11316, ui.isStatusFlag(8192) ? "Trang bị" : "Thời trang");
		updateBagEquipItemToGIcon(ui, p == null ? null : p.bag);
	}

	/** The mercenaries of the shop (61, subType 0, paged) or the player's own (subType 1). */
	public static void createMercenaryListUI(Player player, byte subType) {
		UIHandler ui = openUI(61);
		if (ui == null) {
			return;
		}
		ui.setSubType(subType);
		ui.setObj(player);
		setText(ui, 1, subType == 0 ? "Thuê lính đánh thuê" : "Lính đánh thuê");
		UIObject uio = ui.getUIObject();
		uio.setPageRequestUpdate(true);
		uio.setPageDisplayNum(8);
		if (subType == 0) {
			uio.getPageData();
		} else {
			uio.setPageClientData(true);
			uio.setPageObjList(Mercenary.doMercenaryMyListMsg(player));
			uio.doResetPageData();
		}
	}

	/** A page of mercenaries: name and level, price (shop) or state. */
	private static void fillMercenaryPage(UIHandler ui, Vector list) {
		GWindow win = clearWindow(ui, 2);
		Player me = GameWorld.myPlayer;
		for (int i = 0; i < list.size(); i++) {
			Mercenary mer = (Mercenary) list.elementAt(i);
			String value;
			if (ui.getSubType() == 0) {
				value = getPriceText(mer.money1, mer.money2, mer.money3);
			} else {
				value = me != null && me.getMercenaryById(mer.groupId) != null ? "Xuất chiến" : "Nghỉ";
			}
			addRow(ui, win, mer.getName() + " " + getLevelText(mer.getLevel()), value, mer);
		}
		setPageText(ui);
		showList(ui, win);
	}

	/** Price in gold ingots, leaves and silver; parts of 0 are left out. */
	private static String getPriceText(int money1, int money2, int money3) {
		StringBuffer sb = new StringBuffer();
		if (money1 > 0) {
			sb.append(money1).append(" KNB ");
		}
		if (money2 > 0) {
			sb.append(money2).append(" Lá ");
		}
		if (money3 > 0) {
			sb.append(money3).append(" Bạc");
		}
		return sb.toString().trim();
	}

	/** The page label 997 of a paged screen: "page/pages". */
	private static void setPageText(UIHandler ui) {
		UIObject uio = ui.getUIObject();
		setText(ui, 997, (uio.getPageIndex() + 1) + "/" + uio.getPageNum());
	}

	// ------------------------------------------------------------------
	// bag and equipment (2), item window (4), item lists (35, 96), storage (36)

	/** The money line of a player: KNB, leaves, silver. */
	private static String getMoneyText(Player p) {
		return p.money1 + " " + Model.getMoneyText(Model.MONEY1) + "  " + p.money2 + " "
				+ Model.getMoneyText(Model.MONEY2) + "  " + p.money3 + " " + Model.getMoneyText(Model.MONEY3);
	}

	/**
	 * The bag and equipment of player (2); tab is kept as the subType (0 normal, 1 the stall set up
	 * from the bag: its buttons 202, 2 resolve, 3 absorb into enchant points: a tapped bag item goes
	 * into the slot or out, and the button 11181 or 11197 shows what the slot gives).
	 */
	public static void createWorldEquipUI(Player player, int tab) {
		UIHandler ui = openUI(2);
		if (ui == null || player == null) {
			return;
		}
		ui.setSubType((short) tab);
		ui.setObj(player);
		if (tab == 1) {
			setText(ui, 1, GameText.getText(83));
			setShow(ui, 202, true);
			ui.getFrameContainer().setObj(player); // Enchant.doChangeShopType's owner
		} else if (tab >= 2) {
			setText(ui, 1, tab == 2 ? "Phân giải" : "Hấp thụ");
			setShow(ui, tab == 2 ? 11181 : 11197, true);
		}
		GWindow pages = ui.getGWindowByEventType(32);
		if (pages != null) {
			pages.setFirstFocus();
		}
		updateDataToPlayerEquipUI(ui, player, true);
	}

	/** Equipment slots 33, the bag page 34 and the money 201 of the bag screen. */
	public static void updateDataToPlayerEquipUI(UIHandler ui, Player player, boolean isReset) {
		if (ui == null || player == null) {
			return;
		}
		ui.setObj(player);
		GWindow equip = ui.getGWindowByEventType(33);
		for (int i = 0; equip != null && i < equip.getChildNum(); i++) {
			GWidget slot = equip.getJavaChild(i);
			setItemIcon(slot, player.bag == null ? null : player.bag.getItem(slot.getEventType()));
		}
		updateDataToMyPlayerBag(ui, player);
	}

	/** The bag page the tabs 32 show (slots 30..59 or 60..89) in window 34, and the money. */
	public static void updateDataToMyPlayerBag(UIHandler ui, Player player) {
		if (ui == null || player == null) {
			return;
		}
		GWindow pages = ui.getGWindowByEventType(32);
		int start = PlayerBag.BAG_START + (pages != null && pages.focusIndex > 0 ? PlayerBag.EACH_BAG_SIZE : 0);
		GWindow win = ui.getGWindowByEventType(34);
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			setItemIcon(win.getJavaChild(i), player.bag == null ? null : player.bag.getItem(start + i));
		}
		setText(ui, 201, getMoneyText(player));
		ui.show();
		if (win != null) {
			updateItemNameToBagUI(ui, win.focusWidget);
		}
	}

	/** The name of the item in slot w in label 3 of a bag screen. */
	public static void updateItemNameToBagUI(UIHandler ui, GWidget w) {
		if (ui == null) {
			return;
		}
		Item item = w != null && w.getObj() instanceof Item ? (Item) w.getObj() : null;
		setText(ui, 3, item == null ? "" : item.name + (item.quantity > 1 ? " x" + item.quantity : "") + (item.isIntegral() ? " (đã chọn)" : ""));
		ui.show();
	}

	/** The item window (4) for an item of player: its text and the commands it allows. */
	private static void createEquipPopUI(UIHandler parent, Player player, Item item) {
		closeUIByType(4, 0);
		UIHandler ui = openUI(4);
		if (ui != null) {
			ui.setParent(parent);
			ui.setStatusFlag(true, FLAG_BACK_CLOSE);
			updateDataToEquipPopUI(ui, player, item, true);
		}
	}

	/** Fills the item window: name 1, text 2, command buttons in window 4 (template 2). */
	public static void updateDataToEquipPopUI(UIHandler ui, Player player, Item item, boolean isReset) {
		if (ui == null || item == null) {
			return;
		}
		ui.setObj(player);
		ui.getUIObject().setItem(item);
		setText(ui, 1, item.name);
		setText(ui, 2, item.getDesc(player));
		GWindow win = clearWindow(ui, 4);
		GWidget template = ui.getLibGWidget(2);
		if (win != null && template != null && player == GameWorld.myPlayer) {
			UIHandler bag = ui.getParent();
			int[] ids = bag != null && bag.type == 2 && bag.subType == 1 && !player.isShopMode()
					&& item.slotPos >= PlayerBag.BAG_START ? getStallCommands(item) : getItemCommands(item);
			for (int i = 0; i < ids.length; i++) {
				GLabel b = (GLabel) template.getClone();
				b.setText(getItemCommandText(ids[i]));
				b.setEventType(ids[i]);
				win.add(b);
			}
		}
		ui.show();
		if (win != null) {
			win.setFirstFocus();
		}
	}

	private static int[] getItemCommands(Item item) {
		Vector v = new Vector();
		boolean equipped = item.slotPos < PlayerBag.BAG_START;
		if (equipped) {
			v.addElement(new Integer(11100));
		} else {
			if (item.isCanEquip()) {
				v.addElement(new Integer(11096));
			}
			if (item.isCanUse(Item.CAN_USE_WORLD) || item.isPetCanUseItem() || item.isChestItem()
					|| item.isSkillBook() || item.isRepairItem() || item.isChangeNameItem() || item.isColorBox()
					|| item.power1 >= 179 && item.power1 <= 182 || item.power1 == 185 || item.isPetType()) {
				v.addElement(new Integer(11101));
				if (item.isCanUseByOneKeyItem() && item.quantity > 1) {
					v.addElement(new Integer(11112));
				}
			}
			if (item.isIdentifyItem()) {
				v.addElement(new Integer(11103));
			}
		}
		if (item.isCanAttach()) {
			v.addElement(new Integer(11104));
			v.addElement(new Integer(11106));
		}
		if (item.isEquipClass()) {
			v.addElement(new Integer(11108));
			v.addElement(new Integer(11109));
		}
		if (!equipped && !item.isBinded()) {
			v.addElement(new Integer(11107));
		}
		v.addElement(new Integer(11113));
		if (!equipped) {
			v.addElement(new Integer(11102));
			if (GameWorld.isVip(GameWorld.myPlayer)) {
				v.addElement(new Integer(11098)); // a VIP sells from the bag anywhere
			}
		}
		return Tool.getIntArrayByVector(v);
	}

	/** A bag item's commands while a stall is set up: put it up, or take it down and change its price. */
	private static int[] getStallCommands(Item item) {
		return item.isSelling() ? new int[] { 11115, 11116, 11113 } : new int[] { 11114, 11113 };
	}

	private static String getItemCommandText(int id) {
		switch (id) {
		case 11096:
			return "Trang bị";
		case 11100:
			return "Tháo ra";
		case 11101:
			return "Sử dụng";
		case 11102:
			return "Vứt bỏ";
		case 11103:
			return "Giám định";
		case 11104:
			return "Khảm ngọc";
		case 11106:
			return "Đổi ngọc";
		case 11107:
			return "Khóa";
		case 11108:
			return "Nâng sao";
		case 11109:
			return "Tiến bậc";
		case 11112:
			return "Dùng nhiều";
		case 11098:
			return "Bán";
		case 11114:
			return "Treo bán";
		case 11115:
			return "Gỡ xuống";
		case 11116:
			return GameText.getText(125);
		default:
			return "Chi tiết";
		}
	}

	/**
	 * A bag slot chosen on screen 2 (or an equipment slot): its name, then its item window; on the
	 * resolve and absorb bags a bag item goes into the slot, or out.
	 */
	private void doBagSlot(GWidget w, boolean open) {
		updateItemNameToBagUI(this, w);
		Item item = w.getObj() instanceof Item ? (Item) w.getObj() : null;
		if (open && item != null && subType >= 2 && item.slotPos >= PlayerBag.BAG_START) {
			if (subType == 2) {
				GameWorld.doItemIntegralOnUI(this, item, !item.isIntegral());
			} else {
				Enchant.doItemEnChantOnUI(this, item, !item.isIntegral());
			}
		} else if (open && item != null) {
			createEquipPopUI(this, (Player) obj, item);
		}
	}

	/**
	 * The items of a list (35): mode 0 the bag, pet item lists 1 potential, 3 wash, 4 age,
	 * 5 pet items. For a pet the screen's object is the pet and UIObject.object its item.
	 */
	public static void createWorldItemListUI(Player player, byte mode, Item petItem, MyPet pet, UIHandler parent) {
		UIHandler ui = openUI(35);
		if (ui == null || player == null) {
			return;
		}
		ui.setSubType(mode);
		ui.setParent(parent);
		ui.setObj(pet);
		ui.getUIObject().object = petItem;
		ui.getUIObject().setPlayer(player);
		setText(ui, 1, pet == null ? GameText.getText(168) : pet.getName());
		updateDataToWorldItemListUI(ui, player);
	}

	private static Vector getItemList(Player player, int mode) {
		PlayerBag bag = player.bag;
		if (bag == null) {
			return new Vector();
		}
		switch (mode) {
		case 1:
			return bag.getPetItemAddSkillList();
		case 3:
			Vector v = bag.getPetItemReset1();
			Vector v2 = bag.getPetItemReset2();
			for (int i = 0; v2 != null && i < v2.size(); i++) {
				v.addElement(v2.elementAt(i));
			}
			return v;
		case 4:
			return bag.getPetAgeItem();
		case 5:
			return bag.getCanUsePetItemList();
		default:
			return PlayerBag.getPagItemVector(player);
		}
	}

	/** The rows of an item list (window 34: one per item, object the Item) and the focused item's text. */
	public static void updateDataToWorldItemListUI(UIHandler ui, Player player) {
		if (ui == null || player == null) {
			return;
		}
		GWindow win = clearWindow(ui, 34);
		Vector items = getItemList(player, ui.getSubType());
		for (int i = 0; items != null && i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			addRow(ui, win, item.name + (item.quantity > 1 ? " x" + item.quantity : ""), item);
		}
		clearButtons(ui);
		if (ui.getSubType() == 0) {
			addButton(ui, 11101, getItemCommandText(11101));
			addButton(ui, 11112, getItemCommandText(11112));
			addButton(ui, 11113, getItemCommandText(11113));
		} else {
			addButton(ui, 11101, getItemCommandText(11101));
		}
		showList(ui, win);
		showFocusItem(ui, win);
	}

	/** The text 3 of the item focused in win. */
	private static void showFocusItem(UIHandler ui, GWindow win) {
		Item item = win != null && win.focusWidget != null && win.focusWidget.getObj() instanceof Item
				? (Item) win.focusWidget.getObj() : null;
		setText(ui, 3, item == null ? "Không có vật phẩm." : item.getNameInfo() + "\n" + item.getDesc(GameWorld.myPlayer));
		ui.show();
	}

	/** The bag as a picker (96): slots of window 34 hold the items; mode 1 selling to a shop, 2 chat, 3 a mail attachment, 4 selling goods. */
	public static UIHandler createBagOperateUI(byte mode, Item item, UIHandler parent) {
		UIHandler ui = openUI(96);
		if (ui == null) {
			return null;
		}
		ui.setSubType(mode);
		ui.setParent(parent);
		Player player = GameWorld.myPlayer;
		GWindow win = ui.getGWindowByEventType(34);
		Vector items = player == null ? null : PlayerBag.getPagItemVector(player);
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			setItemIcon(win.getJavaChild(i), items != null && i < items.size() ? (Item) items.elementAt(i) : null);
		}
		ui.show();
		if (win != null) {
			win.setFirstFocus();
			updateItemNameToBagUI(ui, win.focusWidget);
		}
		return ui;
	}

	/**
	 * A storage (36): mode 0 own, 1 country, 2 country system, 4 VIP, 6 high VIP; 3 and 5 another
	 * player's storage and VIP storage (view only: 38 and 11356 hidden). Window 3600 holds the
	 * stored items, window 34 the bag; 38 takes out, 11356 puts in, 3601 destroys a country item.
	 */
	public static UIHandler createStorageUI(byte mode, Player player) {
		if (player == null) {
			return null;
		}
		Country country = null;
		boolean ok = true;
		switch (mode) {
		case 0:
			ok = GameWorld.doStorageListAction(player);
			break;
		case 1:
		case 2:
			country = new Country(player.getCountryId());
			ok = country.doCountryStorageList(mode == 2);
			break;
		case 4:
			ok = GameWorld.doVIPStorageListAction(player);
			break;
		case 6:
			ok = GameWorld.doHightVIPStorageListAction(player);
			break;
		}
		if (!ok) {
			return null;
		}
		UIHandler ui = openUI(36);
		if (ui == null) {
			return null;
		}
		ui.setSubType(mode);
		ui.setObj(player);
		ui.getUIObject().setCountry(country);
		setText(ui, 1, mode == 1 || mode == 2 ? "Kho quốc gia" : mode >= 4 ? "Kho VIP" : "Kho đồ");
		updateStorageUI(ui);
		return ui;
	}

	private static void updateStorageUI(UIHandler ui) {
		Player player = (Player) ui.getObj();
		PlayerBag bag = player.bag;
		GWindow store = clearWindow(ui, 3600);
		int mode = ui.getSubType();
		if (mode == 1 || mode == 2) {
			Vector v = ui.getUIObject().getCountry().storeItemList;
			for (int i = 0; v != null && i < v.size(); i++) {
				Item item = (Item) v.elementAt(i);
				addRow(ui, store, item.name + (item.quantity > 1 ? " x" + item.quantity : ""), item);
			}
		} else if (bag != null) {
			int from = mode >= 4 && mode != 6 ? PlayerBag.VIPSTORE_START : mode == 6 ? PlayerBag.HIGHT_VIPSTORE_START
					: PlayerBag.STORE_START;
			int to = mode >= 4 && mode != 6 ? bag.getVipStorageEnd() : mode == 6 ? bag.getHightVipStorageEnd()
					: bag.getStorageEnd();
			for (int i = from; i <= to; i++) {
				Item item = bag.getItem(i);
				if (item != null) {
					addRow(ui, store, item.name + (item.quantity > 1 ? " x" + item.quantity : ""), item);
				}
			}
		}
		GWindow win = clearWindow(ui, 34);
		boolean own = mode != 3 && mode != 5;
		Vector items = own ? PlayerBag.getPagItemVector(player) : null;
		for (int i = 0; items != null && i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			addRow(ui, win, item.name + (item.quantity > 1 ? " x" + item.quantity : ""), item);
		}
		setShow(ui, 38, own);
		setShow(ui, 11356, own);
		setShow(ui, 3601, mode == 1);
		setShow(ui, 34, own);
		showList(ui, store);
		if (win != null && win.focusWidget == null) {
			win.setFirstFocus();
		}
	}

	/** The money shown on a screen (201) after a payment. */
	public static void updateDataToPlayerMoney(UIHandler ui, Player player) {
		updateDataToPlayerMoney(ui, player, true);
	}

	public static void updateDataToPlayerMoney(UIHandler ui, Player player, boolean isShow) {
		if (ui != null && player != null) {
			setText(ui, 201, getMoneyText(player));
			setShow(ui, 201, isShow);
			ui.show();
		}
	}

	/**
	 * The gems that fit in the equipment of an area window (subtype 1): the text shows the
	 * equipment, a row per gem (the window's data).
	 */
	public static void updateAttachMessageUI(UIHandler ui, Player player, Item gem, boolean isReset) {
		if (ui == null) {
			return;
		}
		Item equip = (Item) ui.getObj();
		GWindow win = ui.getGWindowByEventType(2);
		Vector gems = win == null ? null : (Vector) win.getObj();
		String[] menus = new String[gems == null ? 0 : gems.size()];
		for (int i = 0; i < menus.length; i++) {
			menus[i] = ((Item) gems.elementAt(i)).name;
		}
		String text = equip == null ? "" : equip.getNameInfo() + "\n" + equip.getDesc(player);
		if (menus.length == 0) {
			text += "\nKhông có bảo thạch có thể khảm.";
		}
		updateAreaMessageWindowInfo(ui, text, menus, gems);
	}

	/**
	 * The identify window after a try: the text tells msg and the new item; the bag screen is
	 * refreshed.
	 */
	public static void updateIdentifyMessageUI(UIHandler ui, Item scroll, Player player, UIHandler parent, Item result,
			byte mode, String msg) {
		StringBuffer sb = new StringBuffer();
		if (!Tool.isNullText(msg)) {
			sb.append(msg).append('\n');
		}
		if (result != null) {
			sb.append(result.getNameInfo()).append('\n').append(result.getDesc(player));
		}
		if (ui != null && ui.getType() == TYPE_AREA) {
			updateAreaMessageTextAreaInfo(ui, sb.toString());
		} else if (sb.length() > 0) {
			alertMessage(GameText.getText(15), sb.toString(), Graphics.LEFT | Graphics.TOP, true);
		}
		updateDataToPlayerEquipUI(getUIByType(2), player, false);
	}

	// ------------------------------------------------------------------
	// missions: the mission list (37) with its tabs, the mission window (46)

	/**
	 * The mission list (37) on tab 12 (missions), 14 (login reward), 15 (vitality) or 19 (main
	 * story); mode 1 (from the chat form) offers the missions only.
	 */
	public static UIHandler createPlayerMissionListUI(byte mode, int tab) {
		UIHandler ui = openUI(37);
		if (ui == null) {
			return null;
		}
		ui.setSubType(mode);
		GWindow tabs = ui.getGWindowByEventType(54);
		if (mode != 0) {
			for (int i = 0; tabs != null && i < tabs.getChildNum(); i++) {
				GWidget t = tabs.getJavaChild(i);
				t.setShow(t.getEventType() == 12);
			}
			tab = 12;
		}
		if (tabs != null) {
			ui.show();
			tabs.setFocus(tabs.getJavaChildByEvent(tab));
		}
		if (tab == 12) {
			updateMissionList(ui);
		} else {
			UIAction.doPlayerMissionListEvent(ui, tab, null);
		}
		return ui;
	}

	/** The player's missions: rows of window 1 (object the Mission, detail button 9). */
	private static void updateMissionList(UIHandler ui) {
		GWindow win = clearWindow(ui, 1);
		Player p = GameWorld.myPlayer;
		Mission[] list = p == null ? null : p.missionList;
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i] != null) {
				addMissionRow(ui, win, list[i].name + (list[i].isComplete(p) ? " [Xong]" : ""), list[i]); // a plain label
			}
		}
		// then the challenge mission (RandomMission.doRandomMissionInfo, 14534)
		RandomMission rm = ui.getSubType() == 0 ? RandomMission.doRandomMissionInfo() : null;
		if (rm != null) {
			addMissionRow(ui, win, (rm.name != null ? rm.name : "Nhiệm vụ khiêu chiến") + rm.getRandomMissionCount(), rm);
		}
		clearButtons(ui);
		if (ui.getSubType() == 0) {
			addButton(ui, 11024, GameText.getText(65));
			addButton(ui, 11025, GameText.getText(29));
		}
		showList(ui, win);
		showFocusMission(ui, win);
	}

	/** A row of the mission list (template 1: text 3102, button 9). */
	private static GContainer addMissionRow(UIHandler ui, GWindow win, String text, Object obj) {
		GContainer row = addRow(ui, win, text, null, obj);
		if (row != null) {
			GWidget b = row.getJavaChildByEvent(9);
			if (b != null) {
				b.setObj(obj);
				b.setShow(obj instanceof Mission);
			}
		}
		return row;
	}

	private static void showFocusMission(UIHandler ui, GWindow win) {
		Object o = win != null && win.focusWidget != null ? win.focusWidget.getObj() : null;
		String text = "";
		if (o instanceof RandomMission && ((RandomMission) o).rmissionStatus == RandomMission.STATUS_WAIT) {
			text = ((RandomMission) o).getRandomMissionTime(); // given up: it holds the wait, no description
		} else if (o instanceof Mission) {
			text = ((Mission) o).getDetails(false);
		} else if (o instanceof ActorLoginReward) {
			text = ((ActorLoginReward) o).getInfo();
		} else if (o instanceof Vitality) {
			Vitality v = (Vitality) o;
			text = v.content != null ? v.content : "Phần thưởng " + v.rewardid + ": " + Vitality.getStatusText(v.status);
		} else if (o instanceof Milestone) {
			Milestone m = (Milestone) o;
			text = m.partName != null ? m.partName : m.chapterCon;
		} else if (win == null || win.getChildNum() == 0) {
			text = "Không có nhiệm vụ.";
		}
		setText(ui, 3, text);
		ui.show();
	}

	/** Tab 14: the login rewards of the list's UIObject (rows 3701, object the reward). */
	public static void updteDataToActorLoginReward(UIHandler ui) {
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 1);
		ActorLoginReward alr = ui.getUIObject().getActorloginreward();
		Vector list = alr == null ? null : alr.actorLoginRewardList;
		for (int i = 0; list != null && i < list.size(); i++) {
			ActorLoginReward r = (ActorLoginReward) list.elementAt(i);
			String state = r.isAcquire ? "Đã nhận" : r.isGet ? "Được nhận" : "Chưa đạt";
			addMissionRow(ui, win, Utilities.manageString(GameText.getText(211), String.valueOf(r.reqDay)) + " - "
					+ state, r).setEventType(3701);
		}
		clearButtons(ui);
		showList(ui, win);
		if (alr != null) {
			setText(ui, 3, Utilities.manageString(GameText.getText(211), String.valueOf(alr.sumDay)));
		}
		showFocusMission(ui, win);
	}

	/** Tab 15: the vitality conditions (rows 3702) and rewards (rows 3703). */
	public static void updteDataToVitality(UIHandler ui) {
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 1);
		Vitality vit = ui.getUIObject().getVitality();
		if (vit != null) {
			for (int i = 0; vit.vConVitality != null && i < vit.vConVitality.size(); i++) {
				Vitality c = (Vitality) vit.vConVitality.elementAt(i);
				addMissionRow(ui, win, c.content + " (" + c.progress + "/" + c.activeCount + ") +" + c.activeValue, c)
						.setEventType(3702);
			}
			for (int i = 0; vit.vItemVitality != null && i < vit.vItemVitality.size(); i++) {
				Vitality r = (Vitality) vit.vItemVitality.elementAt(i);
				addMissionRow(ui, win, "Phần thưởng " + (i + 1) + ": " + Vitality.getStatusText(r.status), r)
						.setEventType(3703);
			}
		}
		clearButtons(ui);
		showList(ui, win);
		if (vit != null) {
			setText(ui, 3, "Sôi nổi: " + vit.allvalue + (vit.vipAddValue > 0 ? " (+" + vit.vipAddValue + " VIP)" : ""));
		}
	}

	/** Tab 19: the chapters (rows 3706), the parts of the open chapter (rows 3704), its reward 3705. */
	public static void updteDataToMilestone(UIHandler ui) {
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 1);
		Milestone ms = ui.getUIObject().getMilestone();
		Milestone cur = null;
		for (int i = 0; ms != null && ms.vChapterMilestone != null && i < ms.vChapterMilestone.size(); i++) {
			Milestone c = (Milestone) ms.vChapterMilestone.elementAt(i);
			boolean open = c.chapterId == ms.defaultchapterId;
			addMissionRow(ui, win, (open ? "▼ " : "▶ ") + c.chapterCon, c).setEventType(3706);
			if (open) {
				cur = c;
				for (int j = 0; c.vPart != null && j < c.vPart.size(); j++) {
					Milestone part = (Milestone) c.vPart.elementAt(j);
					String state = part.misState == Milestone.MILESTONE_MISSION_STATE_FINISH ? " [Xong]"
							: part.misState == Milestone.MILESTONE_MISSION_STATE_OPEN ? "" : " [Chưa mở]";
					addMissionRow(ui, win, "   " + part.partName + state, part).setEventType(3704);
				}
			}
		}
		clearButtons(ui);
		if (cur != null && cur.haveReward) {
			addButton(ui, 3705, cur.hasgetreward ? "Đã nhận thưởng" : "Nhận thưởng");
			GWidget b = ui.getGWidgetByEventType(3705);
			if (b != null) {
				b.setObj(cur);
			}
		}
		showList(ui, win);
		showFocusMission(ui, win);
	}

	/**
	 * The mission window (46): title 1, text 3, a row per entry of rows (Object[]{String}) in
	 * window 6 whose object is ids; subType as given, UIObject = uiObject (taken over).
	 */
	public static void createMissionUI(String title, String text, Vector rows, Vector ids, Object obj, byte subType,
			UIObject uiObject) {
		UIHandler ui = openUI(46);
		if (ui == null) {
			return;
		}
		ui.setSubType(subType);
		ui.setObj(obj);
		if (uiObject != null) {
			uiObject.setUIHandler(ui);
			ui.uiObject = uiObject;
		}
		updateDataToMissionUI(ui, title, text, rows, ids);
	}

	public static void updateDataToMissionUI(UIHandler ui, String title, String text, Vector rows, Vector ids) {
		if (ui == null) {
			return;
		}
		setText(ui, 1, title);
		setText(ui, 3, text);
		GWindow win = clearWindow(ui, 6);
		if (win != null) {
			win.setObj(ids);
			for (int i = 0; rows != null && i < rows.size(); i++) {
				Object row = rows.elementAt(i);
				String label = row instanceof Object[] ? String.valueOf(((Object[]) row)[0]) : String.valueOf(row);
				addRow(ui, win, label, ids != null && i < ids.size() ? ids.elementAt(i) : null);
			}
		}
		showList(ui, win);
	}

	// ------------------------------------------------------------------
	// generic list screens: title 1, rows in window 2, text 3, commands 59

	/** Opens list screen type with its title and the object it shows. */
	private static UIHandler openList(int type, String title, Object obj) {
		UIHandler ui = openUI(type);
		if (ui != null) {
			setText(ui, 1, title);
			ui.setObj(obj);
		}
		return ui;
	}

	/** The text 3 of a list screen for the object of the focused row of window 2. */
	private static void showFocusText(UIHandler ui) {
		GWindow win = ui.getGWindowByEventType(2);
		Object o = win != null && win.focusWidget != null ? win.focusWidget.getObj() : null;
		if (o instanceof Item) {
			setText(ui, 3, ((Item) o).getNameInfo() + "\n" + ((Item) o).getDesc(GameWorld.myPlayer));
		} else if (o instanceof Skill) {
			setText(ui, 3, ((Skill) o).getDesc(false));
		} else if (o instanceof Mission) {
			setText(ui, 3, ((Mission) o).getDetails(false));
		} else if (o instanceof Mail) {
			setText(ui, 3, ((Mail) o).title);
		} else if (o instanceof PetComposite) {
			setText(ui, 3, ((PetComposite) o).petcompositepet.getPetCompositeDesc());
		} else if (o instanceof ChatMsg) {
			setText(ui, 3, ((ChatMsg) o).getFullText());
		} else if (o instanceof Raiders && ((Raiders) o).pet != null) {
			setText(ui, 3, ((Raiders) o).pet.petraidersinfo);
		} else if (o instanceof MountRaiders) {
			setText(ui, 3, ((MountRaiders) o).strInfo);
		} else if (o instanceof PlayerRaiders) {
			setText(ui, 3, ((PlayerRaiders) o).pdesc);
		} else if (o instanceof PlayerRaidersComment) {
			setText(ui, 3, ((PlayerRaidersComment) o).conent);
		} else if (o instanceof ObjectData && ((ObjectData) o).getCountryMission() != null) {
			setText(ui, 3, ((ObjectData) o).getCountryMissionDesc());
		} else if (o instanceof WarBuild) {
			WarBuild b = (WarBuild) o;
			setText(ui, 3, b.getArmyBuildInfo(false) + (b.isCanUpdate() ? b.nextWarBuild.getArmyBuildInfo(true) : ""));
		} else if (ui.type == 85) { // a union (its members), a war of one's union, a member of it; none
			Country c = o instanceof Country ? (Country) o : new Country(-1);
			StringBuffer sb = new StringBuffer(c.countryName1 != null ? c.getWarFightInfo2() : c.isTemp() ? ""
					: c.getUnionInfo3() + "\n" + c.getWarFightInfo());
			for (int i = 0; c.countryName1 == null && c.myUnionList != null && i < c.myUnionList.size(); i++) {
				sb.append(((Country) c.myUnionList.elementAt(i)).getUnionInfo1()).append('\n'); // a union's members
			}
			setText(ui, 3, sb.toString());
		}
		ui.show();
	}

	/** Item rows (name, price or quantity) for a list of Items. */
	private static void addItemRows(UIHandler ui, GWindow win, Vector items) {
		for (int i = 0; items != null && i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			String name = item instanceof ShopItem && ((ShopItem) item).goodId > 0 ? item.name + " x" + item.quantity
					: item.name; // a listing or an order: how many
			String value = item instanceof ShopItem ? ((ShopItem) item).getMoneyString().replaceAll("/c[0-9a-fA-F]{6}|/p", " ").trim()
					: item.quantity > 1 ? "x" + item.quantity : "";
			if (value.length() == 0 && item instanceof ShopItem && ((ShopItem) item).getPrice() > 0) {
				value = ((ShopItem) item).getPrice() + " điểm"; // a point shop's price
			}
			addRow(ui, win, name, value, item);
		}
	}

	// ------------------------------------------------------------------
	// country, city and war

	private static String getCountryText(Country c) {
		StringBuffer sb = new StringBuffer();
		sb.append(c.name == null ? "" : c.name).append('\n');
		sb.append("Quốc vương: ").append(c.kingName).append('\n');
		sb.append("Quy mô: ").append(c.scale + 1).append("  Phồn vinh: ").append(c.prosperity).append('/')
				.append(c.prosperityMax).append('\n');
		sb.append("Quân lực: ").append(c.armyStrength).append("  Nhân khẩu: ").append(c.allPeopleNum).append('/')
				.append(c.maxPeopleNum).append('\n');
		sb.append("Quốc khố: ").append(getPriceText(c.money1, c.money2, c.money3)).append('\n');
		sb.append("Gỗ: ").append(c.getWood()).append("  Đá: ").append(c.getStone()).append("  Sắt: ")
				.append(c.getIron()).append('\n');
		sb.append("Thuế: ").append(c.taxRate).append("%  Phí vào: ")
				.append(c.entryTaxMoney1 > 0 || c.entryTaxMoney3 > 0 ? getPriceText(c.entryTaxMoney1, 0, c.entryTaxMoney3)
						: "Miễn phí").append('\n');
		sb.append(c.isOpenRecruit ? "Đang chiêu mộ" : "Không chiêu mộ")
				.append(c.getStatus() == Country.STATUS_INACTIVE ? "  (Chưa kích hoạt)" : "").append('\n');
		if (!Tool.isNullText(c.unionName)) {
			sb.append("Liên minh: ").append(c.unionName).append('\n');
		}
		if (!Tool.isNullText(c.affiche)) {
			sb.append("Thông cáo: ").append(c.affiche);
		}
		return sb.toString();
	}

	/**
	 * The country screen (79, subType the mode: 0 view, 2 market, 3 war command, 4 declare war): tabs 7442
	 * (7443 state, 7444 missions, 7445 buildings, 7446 commands, 7447 members, 7448 the countries;
	 * without a country of one's own only the countries), the commands of the tab in row 59; the
	 * UIObject holds the country and the pages of members and countries.
	 */
	public static void createCountryStatusUI(Country country, byte mode) {
		UIHandler ui = openList(79, "Quốc gia", country);
		if (ui == null) {
			return;
		}
		ui.setSubType(mode);
		ui.getUIObject().setCountry(country);
		ui.getUIObject().setPageDisplayNum(8);
		GWindow tabs = ui.getGWindowByEventType(7442);
		if (tabs != null) {
			tabs.setFirstFocus();
			for (int i = 0; i < tabs.getChildNum(); i++) {
				GWidget tab = tabs.getJavaChild(i);
				tab.setShow(mode < 3 && (!country.isTemp() || tab.getEventType() == 7448));
				if (country.isTemp() && tab.getEventType() == 7448) {
					tabs.setFocus(tab);
				}
			}
			tabs.setShow(mode < 3);
		}
		updateCountryInfoUI(ui, country, true);
	}

	/** Another country (78): its state, or its war side (mode 1). */
	public static void createCountryInfo(Country country, UIHandler parent, byte mode) {
		UIHandler ui = openList(78, "Quốc gia", country);
		if (ui != null) {
			ui.setSubType(mode);
			ui.setParent(parent);
			ui.getUIObject().setCountry(country);
			updateCountryInfoUI(ui, country, true);
		}
	}

	/**
	 * The page of the country screen its tab 7442 shows (text 3, rows of window 2) and the tab's
	 * commands; the members, the countries and the war command's countries come a page at a time
	 * (isReset loads the first).
	 */
	public static void updateCountryInfoUI(UIHandler ui, Country country, boolean isReset) {
		if (ui == null || country == null) {
			return;
		}
		UIObject uio = ui.getUIObject();
		uio.setCountry(country);
		GWindow tabs = ui.getGWindowByEventType(7442);
		int tab = tabs != null && tabs.focusWidget != null ? tabs.focusWidget.getEventType() : 7443;
		boolean paged = ui.getType() == 79 && (tab == 7447 || tab == 7448 || ui.getSubType() >= 3);
		uio.setPageRequestUpdate(paged);
		setShow(ui, 994, paged);
		if (paged && isReset) {
			uio.doResetPageData();
			return;
		}
		GWindow win = clearWindow(ui, 2);
		String text = getCountryText(country);
		Player p = GameWorld.myPlayer;
		boolean own = !country.isTemp() && p != null && country.id == p.getCountryId() && ui.getSubType() == 0;
		if (ui.getType() == 79) {
			clearButtons(ui);
		}
		Vector page = uio.getPageList();
		if (ui.getSubType() >= 3) { // the countries to force an attack on (3) or to declare war on (4)
			for (int i = 0; i < page.size(); i++) {
				Country c = (Country) page.elementAt(i);
				addRow(ui, win, c.name, getLevelText(c.getStatusLevel(country.searchBuildingID)), c);
			}
			text = ui.getSubType() == 3 ? country.createwarinfo : "Chọn quốc gia để tuyên chiến hoặc mời diễn tập";
			if (ui.getSubType() == 3) {
				addButton(ui, 7971, "Tuyên chiến");
			} else {
				addButton(ui, 7972, "Tuyên chiến");
				addButton(ui, 7973, "Diễn tập");
			}
			tab = 0;
		}
		switch (tab) {
		case 0:
			break;
		case 7444:
			addMissionList(ui, win, country.missionCommonList);
			addMissionList(ui, win, country.missionAppointList);
			text = "Nhiệm vụ trực tuần: đã phát " + country.usePoint + "/" + country.issuePoint;
			if (own && country.isPublishMission(p)) {
				addButton(ui, 7921, "Phát nhiệm vụ");
			}
			if (own && country.isAssignMission(p)) {
				addButton(ui, 7922, "Ủy thác");
			}
			break;
		case 7445:
			for (int i = 0; i < country.getBuildingListNum(); i++) {
				int level = country.getBuildingAttrByIndex(i, Country.BUILDING_LEVEL);
				addRow(ui, win, Define.getBuildingText(country.getBuildingAttrByIndex(i, Country.BUILDING_ID)),
						level <= 0 ? "Chưa tạo" : getLevelText(level), new Integer(i));
			}
			text = "Kiến trúc: chọn một kiến trúc để xây hoặc thăng cấp";
			if (own) {
				addButton(ui, 7932, "Gỡ bỏ");
			}
			break;
		case 7446:
			for (int i = 0; country.commandCoolList != null && i < country.commandCoolList.length; i++) {
				Object[] cmd = country.commandCoolList[i];
				if (cmd[0] != null) {
					addRow(ui, win, Define.getCountryBookText(country.getCommandType(i)), String.valueOf(cmd[1]),
							new Integer(country.getCommandType(i)));
				}
			}
			text = "Chỉ lệnh: Chỉ Lệnh Thư " + country.bookNum;
			break;
		case 7447:
			boolean apply = country.searchMemberStatus == 3;
			for (int i = 0; i < page.size(); i++) {
				Model m = (Model) page.elementAt(i);
				addRow(ui, win, m.getName() + " " + getLevelText(m.getLevel()),
						apply ? Define.getJobString(m.getJob()) : Define.getRankString(m.getCountryRank()), m);
			}
			text = "Thành viên: " + Define.getSearchMemText(country.searchMemberStatus);
			addButton(ui, 7951, Define.getSearchMemText(country.searchMemberStatus));
			if (apply) {
				addButton(ui, 7952, "Đồng ý");
				addButton(ui, 7953, GameText.getText(66));
				addButton(ui, 7954, "Đồng ý hết");
			}
			break;
		case 7448:
			for (int i = 0; i < page.size(); i++) {
				Country c = (Country) page.elementAt(i);
				addRow(ui, win, c.name + " " + getLevelText(c.getStatusLevel(country.searchBuildingID)),
						c.entryTaxMoney1 > 0 || c.entryTaxMoney3 > 0 ? getPriceText(c.entryTaxMoney1, 0, c.entryTaxMoney3) : "", c);
			}
			text = "Các quốc gia";
			addButton(ui, 7961, "Xin vào");
			break;
		default:
			if (ui.getSubType() == 1) {
				text = country.getWarFightInfo();
			}
			if (own) {
				addButton(ui, 7901, "Quản lý");
				addButton(ui, 11143, "Vào lãnh địa");
			}
			break;
		}
		setText(ui, 3, text);
		if (paged) {
			setPageText(ui);
		}
		showList(ui, win);
	}

	/** A row for each country mission (ObjectData) of list: its name and how many took it. */
	private static void addMissionList(UIHandler ui, GWindow win, Vector list) {
		for (int i = 0; list != null && i < list.size(); i++) {
			Object m = list.elementAt(i);
			if (m instanceof ObjectData && ((ObjectData) m).getCountryMission() != null) {
				addRow(ui, win, ((ObjectData) m).getCountryMission().name, ((ObjectData) m).getUpperBoundDesc(), m);
			}
		}
	}

	/** A territory (City) screen (83): 11140 rename, 11141 sign, 11142 tax, 11143 enter. */
	public static void createCityInfoUI(City city) {
		UIHandler ui = openList(83, "Lãnh địa", city);
		if (ui != null) {
			ui.getUIObject().object = city;
			updateCityInfoUI(ui, city, true);
		}
	}

	public static void updateCityInfoUI(UIHandler ui, City city, boolean isReset) {
		if (ui == null || city == null) {
			return;
		}
		setText(ui, 1, city.cityName);
		setText(ui, 3, "Thành chủ: " + city.masterName + " " + getLevelText(city.masterLevel) + "\nQuốc gia: "
				+ city.masterCountryName + "\nQuy mô: " + city.cityScaleName + "\nTrạng thái: " + city.cityStatusName
				+ "\nPhồn vinh: " + city.prosperityDegree + "\nQuân lực: " + city.armyStrength + "\nKho: "
				+ getPriceText(city.money1, city.money2, city.money3) + "\nChữ ký: " + city.citySign);
		setSprite(ui, 7, city.getMasterSprite());
		boolean own = !city.isOtherPlayer;
		setShow(ui, 11140, own);
		setShow(ui, 11141, own);
		setShow(ui, 11142, own);
		ui.show();
	}

	/**
	 * The camp of the country (84, the Country of its information, 15057): tabs 8400 (8401 its
	 * information, 8402 the soldiers, 8403 those asking to be, 8404 the war buildings) and the
	 * tab's commands in row 59; the soldiers (member Models) come a page at a time.
	 */
	public static void createCountryArmyUI() {
		Country c = Country.doGetCampInfo();
		UIHandler ui = c == null ? null : openList(84, "Quân tình", c);
		if (ui != null) {
			ui.getUIObject().setCountry(c);
			ui.getUIObject().setPageDisplayNum(8);
			updateCampUI(ui);
		}
	}

	/** The camp's tab: its rows, the information and its commands. */
	public static void updateCampUI(UIHandler ui) {
		UIObject uio = ui.getUIObject();
		Country c = uio.getCountry();
		GWindow tabs = ui.getGWindowByEventType(8400);
		int tab = tabs != null && tabs.focusWidget != null ? tabs.focusWidget.getEventType() : 8401;
		boolean paged = tab == 8402 || tab == 8403;
		uio.setPageRequestUpdate(paged);
		setShow(ui, 994, paged);
		GWindow win = clearWindow(ui, 2);
		clearButtons(ui);
		setText(ui, 3, c.name + "\nQuốc vương: " + c.kingName + "\nCấp quân doanh: " + c.campLevel + "  Thế lực: "
				+ c.getUnionName() + "\nQuân lực: " + c.armyStrength + "  Chiến lực: " + c.militaryStrength + "\nQuân: "
				+ c.soldierNum + "/" + c.soldierMax + "  Viện quân: " + c.helpNum + "/" + c.helpMax + "\nQuốc chiến: "
				+ c.warCount + ", thắng " + c.warWinRate + "%\nĐối thủ: " + c.getFightCountry() + " (" + c.getFightTime()
				+ ")\nQuốc khố: " + getPriceText(c.money1, c.money2, c.money3) + "\nGỗ: " + c.wood + "  Đá: " + c.stone
				+ "  Sắt: " + c.iron + "  Chỉ Lệnh Thư: " + c.bookNum);
		if (tab == 8402) {
			addButton(ui, 30104, "Trục xuất");
		} else if (tab == 8403) {
			addButton(ui, 8411, "Đồng ý");
			addButton(ui, 8412, GameText.getText(66));
			addButton(ui, 8413, "Đồng ý hết");
		} else if (tab == 8404) {
			Country.doGetBuildList(c);
			for (int i = 0; c.getWarBuild(i) != null; i++) {
				addRow(ui, win, c.getWarBuild(i).getBuildName(), c.getWarBuild(i).getHPInfo(), c.getWarBuild(i));
			}
			addButton(ui, 8414, "Thăng cấp");
		} else {
			addButton(ui, 8415, "Xin làm lính");
			addButton(ui, 8416, "Xếp hạng");
		}
		if (paged) {
			c.soldierType = tab == 8402 ? Country.SOLDIER_TYPE_WAR_MENBER : Country.SOLDIER_TYPE_APPLY;
			uio.doResetPageData();
		} else {
			showList(ui, win);
			showFocusText(ui);
		}
	}

	public static void updateCountryArmyUI(UIHandler ui, Country country, boolean isReset) {
		if (ui != null) {
			ui.getUIObject().setCountry(country);
			if (isReset) {
				ui.getUIObject().doResetPageData();
			} else {
				ui.getUIObject().getPageData();
			}
		}
	}

	/**
	 * The war unions (85): tabs 14101 (14102 the unions, 14103 one's union: its members and those
	 * asking, 14104 its wars), rows of window 2 paged (object the Country).
	 */
	public static void createWarUnionUI() {
		Player p = GameWorld.myPlayer;
		if (p != null) {
			openCountryPages(85, "Liên minh", new Country(p.getCountryId()));
		}
	}

	/** The war rankings (140) for the country: tabs 14001 (14002 the players, 14003 the countries, 14004 its players). */
	public static void createWarTopUI(Country country) {
		openCountryPages(140, "Xếp hạng quốc chiến", country);
	}

	/** A list screen of the country's pages, on its first page. */
	private static void openCountryPages(int type, String title, Country c) {
		UIHandler ui = openList(type, title, c);
		if (ui != null) {
			ui.getUIObject().setCountry(c);
			ui.getUIObject().setPageDisplayNum(8);
			ui.getUIObject().setPageRequestUpdate(true);
			ui.getUIObject().getPageData();
		}
	}

	/** The missions of the country members (86): mission rows of window 2, mode as subType. */
	public static void createCountryMemberMission(Country country, byte mode) {
		Player p = GameWorld.myPlayer;
		if (country.id < 0 && p != null) {
			country = new Country(p.getCountryId());
		}
		Country.getCountryMissionInfo(country);
		UIHandler ui = openList(86, "Nhiệm vụ quốc gia", country);
		if (ui != null) {
			ui.setSubType(mode);
			ui.getUIObject().setCountry(country);
			GWindow win = clearWindow(ui, 2);
			addMissionList(ui, win, country.missionCommonList);
			addMissionList(ui, win, country.missionAppointList);
			showList(ui, win);
			showFocusText(ui);
		}
	}

	/**
	 * The war HUD (130): the player block; the places the war draws at: buildings (window 13010,
	 * a widget per building whose event is its position + 1) and drawXY (13001 round, 13002 and
	 * 13003 the two sides' soldiers).
	 */
	public static boolean updateCountryWarUI(UIHandler ui, boolean isReset) {
		if (ui == null) {
			return false;
		}
		CountryWar war = ui.getUIObject().getCountryWar();
		if (war == null) {
			return false;
		}
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		GWindow builds = ui.getGWindowByEventType(13010);
		for (int i = 0; builds != null && i < builds.getChildNum(); i++) {
			GWidget w = builds.getJavaChild(i);
			int pos = w.getEventType() - 1;
			if (pos >= 0 && pos < war.buildXY.length) {
				war.buildXY[pos] = new int[] { w.getXX(), w.getYY(), w.getW(), w.getH() };
			}
		}
		for (int i = 0; i < 3; i++) {
			GWidget w = ui.getGWidgetByEventType(13001 + i);
			if (w != null) {
				war.drawXY[i][0] = w.getXX();
				war.drawXY[i][1] = w.getYY();
			}
		}
		return true;
	}

	/** The state of a country war (131): text 3 tells the war. */
	public static void createCountryWarStatusUI(CountryWar war) {
		createCountryWarStatusUI(war, null);
	}

	/**
	 * The state of a country war (131) with the rows the war HUD asked for: the battle list
	 * (WarArmy), the war commands (WarCommand: a row uses one) or the reports (String).
	 */
	public static void createCountryWarStatusUI(CountryWar war, Vector rows) {
		UIHandler ui = openList(131, "Chiến sự", war);
		if (ui != null) {
			ui.getUIObject().setCountryWar(war);
			GWindow win = clearWindow(ui, 2);
			for (int i = 0; rows != null && i < rows.size(); i++) {
				Object o = rows.elementAt(i);
				addRow(ui, win, o instanceof WarArmy ? ((WarArmy) o).getArmyInfo2() : o instanceof WarCommand
						? plain(((WarCommand) o).getNameInfo()) : String.valueOf(o), o);
			}
			setText(ui, 3, war.getFirstEnterInfo() + "\n" + war.getRoundFightToReadyInfo());
			showList(ui, win);
		}
	}

	/** text without its colour marks (/cRRGGBB and /p), for a row's label. */
	private static String plain(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.startsWith("/c", i) && i + 8 <= text.length()) {
				i += 7;
			} else if (text.startsWith("/p", i)) {
				i++;
			} else {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * A building of a country war (132): the armies stationed there (intValue2 13111) or those
	 * not stationed (13112) in window 2 (object the WarArmy), pos in intValue1; 13201 joins its
	 * armies, 13202 switches the list.
	 */
	public static void createWarBuildInfo(UIHandler parent, CountryWar war, int pos) {
		UIHandler ui = openList(132, CountryWar.getBuildName(pos, false), war);
		if (ui == null) {
			return;
		}
		ui.setParent(parent);
		UIObject uio = ui.getUIObject();
		uio.setCountryWar(war);
		uio.intValue1 = pos;
		uio.intValue2 = 13111;
		updateWarBuildInfo(ui);
	}

	private static void updateWarBuildInfo(UIHandler ui) {
		UIObject uio = ui.getUIObject();
		CountryWar war = uio.getCountryWar();
		int pos = uio.intValue1;
		boolean stationed = uio.intValue2 == 13111;
		CountryWar.doWarArmyList(war, stationed ? pos : CountryWar.ARMY_LIST_READY, 0, 8);
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; war.armyList != null && i < war.armyList.size(); i++) {
			WarArmy army = war.getArmyByList(i);
			if (army != null && (army.buildPos == pos || !stationed)) {
				addRow(ui, win, army.getLeaderName(), String.valueOf(army.getArmyPlayerNum()), army);
			}
		}
		setText(ui, 3, war.getOpeBuildInfo(pos) + " " + CountryWar.getBuildName(pos, true) + "\n" + war.getBuildHP(pos)
				+ "\n" + (stationed ? "Quân trú đóng" : "Quân dự bị"));
		clearButtons(ui);
		addButton(ui, 13201, "Gia nhập");
		addButton(ui, 13202, stationed ? "Quân dự bị" : "Quân trú đóng");
		showList(ui, win);
	}

	// ------------------------------------------------------------------
	// escorts, bosses, arenas and the small games (HUDs drawn by their owners)

	/** The escorts that can be robbed (89): rows of window 2 paged (object the Escort / NewEscort). */
	public static void createEscortRobListUI() {
		UIHandler ui = openList(89, "Cướp tiêu", null);
		if (ui != null) {
			ui.getUIObject().setPageDisplayNum(8);
			ui.getUIObject().setPageRequestUpdate(true);
			ui.getUIObject().getPageData();
		}
	}

	private static void fillEscortPage(UIHandler ui, Vector list) {
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; i < list.size(); i++) {
			Escort e = (Escort) list.elementAt(i);
			addRow(ui, win, e.simpleDesc, getPriceText(e.money1, e.money2, e.money3), e);
		}
		boolean isNew = Escort.escortType == Escort.NEWESCORT;
		setShow(ui, 8902, !isNew);
		setShow(ui, 8904, !isNew);
		setShow(ui, 11202, isNew);
		setShow(ui, 11204, isNew);
		setPageText(ui);
		showList(ui, win);
		GWindow w2 = ui.getGWindowByEventType(2);
		Object o = w2 != null && w2.focusWidget != null ? w2.focusWidget.getObj() : null;
		setText(ui, 3, o instanceof Escort ? ((Escort) o).teamDesc : "");
		ui.show();
	}

	/** The team of an escort (88): a row per member (object the Player). */
	public static void createEscortTeamUI(Player[] players, byte mode) {
		UIHandler ui = openList(88, GameText.getText(32), null);
		if (ui == null) {
			return;
		}
		ui.setSubType(mode);
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; players != null && i < players.length; i++) {
			Player p = players[i];
			if (p != null) {
				addRow(ui, win, p.getName() + " " + getLevelText(p.getLevel()), Define.getJobString(p.getJob()), p);
			}
		}
		showList(ui, win);
	}

	/** The old escort's HUD (90): player block, the time place 9006 (setTimeXY). */
	public static void updateDataToEscortUI(boolean isReset) {
		UIHandler ui = GameWorld.getEscortUI();
		if (ui == null) {
			return;
		}
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		Escort e = ui.getUIObject().getEscort();
		GWidget w = ui.getGWidgetByEventType(9006);
		if (e != null && w != null) {
			e.setTimeXY(w.getXX(), w.getYY());
		}
	}

	/**
	 * The new escort's HUD (111): player block; its drawXY: time place 11103, point size 11102,
	 * the HUD's size.
	 */
	public static void updateDataToNewEscortUI(boolean isReset) {
		UIHandler ui = GameWorld.getEscortUI();
		if (ui == null) {
			return;
		}
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		Escort e = ui.getUIObject().getEscort();
		if (e instanceof NewEscort) {
			NewEscort ne = (NewEscort) e;
			GWidget w = ui.getGWidgetByEventType(11103);
			if (w != null) {
				ne.drawXY[NewEscort.DRAW_INDEX_TIME][0] = w.getXX();
				ne.drawXY[NewEscort.DRAW_INDEX_TIME][1] = w.getYY();
			}
			w = ui.getGWidgetByEventType(11102);
			if (w != null) {
				ne.drawXY[NewEscort.DRAW_INDEX_LIB_WH][0] = w.getW();
				ne.drawXY[NewEscort.DRAW_INDEX_LIB_WH][1] = w.getH();
			}
			ne.drawXY[NewEscort.DRAW_INDEX_UI_WH][0] = ui.frameContainer.getW();
			ne.drawXY[NewEscort.DRAW_INDEX_UI_WH][1] = ui.frameContainer.getH();
		}
	}

	/**
	 * The team boss HUD (200): boss slots 20001.. (object the Boss, its uiPos the slot), the
	 * places TeamBoss draws at (bossXY from the slots, drawXY from 20010 time, 20011 monsters,
	 * 20012 score).
	 */
	public static void updateTeamBossUI(UIHandler ui, boolean isReset) {
		if (ui == null) {
			return;
		}
		TeamBoss tb = ui.getUIObject().getTeamBoss();
		if (tb == null) {
			return;
		}
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		ui.show();
		Vector slots = new Vector();
		for (GWidget w = ui.getGWidgetByEventType(20001 + slots.size()); w != null; w = ui
				.getGWidgetByEventType(20001 + slots.size())) {
			slots.addElement(w);
		}
		tb.bossXY = new int[slots.size()][];
		for (int i = 0; i < slots.size(); i++) {
			GWidget w = (GWidget) slots.elementAt(i);
			Boss b = tb.getBossByIndex(i);
			w.setObj(b);
			w.setShow(b != null);
			if (b != null) {
				b.uiPos = (byte) i;
				if (w instanceof GIcon) {
					((GIcon) w).setIconData(tb.imageSet, TeamBoss.getImgByBoss(b), 0, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			tb.bossXY[i] = new int[] { w.getXX(), w.getYY(), w.getW(), w.getH() };
		}
		for (int i = 0; i < 3; i++) {
			GWidget w = ui.getGWidgetByEventType(20010 + i);
			if (w != null) {
				tb.drawXY[i][0] = w.getXX();
				tb.drawXY[i][1] = w.getYY();
			}
		}
	}

	/** The sky arena HUD (117): player block, the floor and the challenge counts in 11704, leader 11705. */
	public static void updateDataToSkyArenaUI(UIHandler ui, boolean isReset) {
		if (ui == null) {
			return;
		}
		SkyArena sa = ui.getUIObject().getSkyarena();
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		if (sa != null) {
			setText(ui, 11704, "Tầng " + sa.tier + "   Số lần: " + sa.challengeNumber + "   Hạ: " + sa.killNumber);
			setText(ui, 11705, sa.name + " " + getLevelText(sa.level));
			if (isReset && sa.leadPlayer != null) {
				setSprite(ui, 11706, GameSprite.cloneSprite(sa.leadPlayer.getPlayerSprite()));
			}
		}
		ui.show();
	}

	/**
	 * The ranked arena HUD (173): player block and the opponents in the slots of window 17307
	 * (a GContainer each: name 17308, rank and power 17309; object the NewArena); the CD and
	 * count places 17310 / 17311.
	 */
	public static void updateDatatoNewArena(UIHandler ui, Vector list) {
		if (ui == null) {
			return;
		}
		NewArena na = ui.getUIObject().getNewArena();
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		fillNewArenaPage(ui, ui.getUIObject().getPageList());
		for (int i = 0; na != null && i < 2; i++) {
			GWidget w = ui.getGWidgetByEventType(17310 + i);
			if (w != null) {
				na.drawXY[i][0] = w.getXX();
				na.drawXY[i][1] = w.getYY();
			}
		}
	}

	private static void fillNewArenaPage(UIHandler ui, Vector list) {
		GWindow win = ui.getGWindowByEventType(17307);
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			GWidget slot = win.getJavaChild(i);
			NewArena a = list != null && i < list.size() ? (NewArena) list.elementAt(i) : null;
			slot.setObj(a);
			slot.setShow(a != null);
			if (a != null && slot instanceof GContainer) {
				GWidget w = ((GContainer) slot).getJavaChildByEvent(17308);
				if (w instanceof GLabel) {
					((GLabel) w).setText(a.name + " " + getLevelText(a.level));
				}
				w = ((GContainer) slot).getJavaChildByEvent(17309);
				if (w instanceof GLabel) {
					((GLabel) w).setText("Hạng " + a.rank + "  Lực chiến " + a.fightValue);
				}
			}
		}
		ui.show();
	}

	/** The arena ranks (175): search types as the UIObject's NewArenaRank, ranked players paged. */
	public static void createNewArenaRankUI(NewArenaRank rank) {
		UIHandler ui = openList(175, "Bảng xếp hạng", rank);
		if (ui == null) {
			return;
		}
		ui.getUIObject().object = rank;
		NewArenaRank type = rank.getNewArenaSearchByIndex(rank.searchIndex);
		setText(ui, 17501, type == null ? "" : type.rankName);
		ui.getUIObject().setPageDisplayNum(10);
		ui.getUIObject().setPageRequestUpdate(true);
		ui.getUIObject().getPageData();
	}

	private static void fillRankPage(UIHandler ui, Vector list) {
		GWindow win = clearWindow(ui, 2);
		NewArenaRank rank = (NewArenaRank) ui.getObj();
		for (int i = 0; i < list.size(); i++) {
			NewArenaRank r = (NewArenaRank) list.elementAt(i);
			addRow(ui, win, r.rank + ". " + r.actorname, (rank.valueName == null ? "" : rank.valueName + " ") + r.actorValue, r);
		}
		setPageText(ui);
		showList(ui, win);
	}

	/**
	 * The arena score rewards (176): a GLinePanel row per reward (object the NewArenaReward):
	 * text 17601, 17605 claim, 17606 not reached, 17612 claimed.
	 */
	public static void createNewArenaRewardUI(NewArenaReward reward) {
		UIHandler ui = openList(176, "Thưởng tích điểm", reward);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		GWidget template = ui.getLibGWidget(4);
		for (int i = 0; win != null && template != null && reward.allList != null && i < reward.allList.size(); i++) {
			NewArenaReward r = (NewArenaReward) reward.allList.elementAt(i);
			GContainer row = (GContainer) template.getClone();
			row.setObj(r);
			StringBuffer sb = new StringBuffer(r.rwTotalScore + " điểm: ");
			for (int j = 0; r.rwItemList != null && j < r.rwItemList.size(); j++) {
				sb.append(((Item) r.rwItemList.elementAt(j)).name).append(' ');
			}
			sb.append(getPriceText(r.rwMoney1, r.rwMoney2, r.rwMoney3));
			((GLabel) row.getJavaChildByEvent(17601)).setText(sb.toString());
			row.getJavaChildByEvent(17605).setShow(r.rwState == NewArenaReward.STATUS_CAN_GET);
			row.getJavaChildByEvent(17606).setShow(r.rwState == NewArenaReward.STATUS_CANNOT_GET);
			row.getJavaChildByEvent(17612).setShow(r.rwState == NewArenaReward.STATUS_HAS_GET);
			win.add(row);
		}
		showList(ui, win);
	}

	/**
	 * The card game HUD (183): name 18301, rules 18302, round 18303, the round's cards in window
	 * 18309 (object the card: while isshowwindow what it is, then what the player put there), the
	 * choices in window 18306 (object the choice); drawXY from 18304 / 18305.
	 */
	public static void updateDatatoGuessGame(UIHandler ui, boolean isReset) {
		if (ui == null) {
			return;
		}
		GuessGame g = ui.getUIObject().getGuessGame();
		if (g == null) {
			return;
		}
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		setText(ui, 18301, g.gamename);
		setText(ui, 18302, g.gameinfo);
		setText(ui, 18303, "Ải " + (g.nowindex + 1) + "   Thắng " + g.winnum);
		GuessGame round = g.getGuessFromViewByIndex(g.nowindex);
		setGuessCards(ui.getGWindowByEventType(18309), round == null ? null : round.vGuessGame, g.isshowwindow);
		setGuessCards(ui.getGWindowByEventType(18306), g.vGuessGameChoice, true);
		for (int i = 0; i < 2; i++) {
			GWidget w = ui.getGWidgetByEventType(18304 + i);
			if (w != null) {
				g.drawXY[i][0] = w.getXX();
				g.drawXY[i][1] = w.getYY();
			}
		}
		ui.show();
	}

	/** The colours of the card game's cards, by colour index. */
	private static final int[] GUESS_COLOURS = { 0xFF5050, 0x50E050, 0x60A0FF, 0xFFE040, 0xD070FF };
	private static final String[] GUESS_COLOUR_NAMES = { "Đỏ", "Lục", "Lam", "Vàng", "Tím" };

	/** Cell i of win shows cards[i]: its picture and colour (shown), else what was picked ("?": nothing). */
	private static void setGuessCards(GWindow win, Vector cards, boolean shown) {
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			GWidget w = win.getJavaChild(i);
			GuessGame c = cards != null && i < cards.size() ? (GuessGame) cards.elementAt(i) : null;
			w.setObj(c);
			w.setShow(c != null);
			if (c != null && w instanceof GLabel) {
				int icon = shown ? c.iconindex : c.iconindexsel, colour = shown ? c.iconcolorindex : c.iconcolorindexsel;
				boolean none = !shown && c.isSelectNull();
				int rgb = none ? 0xFFFFFF : GUESS_COLOURS[colour % GUESS_COLOURS.length];
				((GLabel) w).setData(none ? "?" : "Hình " + icon + " " + GUESS_COLOUR_NAMES[colour % GUESS_COLOURS.length],
						rgb, rgb, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/** The sides of a pipe piece (up 8, down 4, left 2, right 1) as a box-drawing character. */
	private static final String PIPES = " ╶╴─╷┌┐┬╵└┘┴│├┤┼";

	private static void setPipe(GWidget w, WaterPipeGame p, String empty) {
		w.setObj(p);
		if (w instanceof GLabel) {
			int sides = p == null ? 0 : (p.up > 0 ? 8 : 0) | (p.down > 0 ? 4 : 0) | (p.left > 0 ? 2 : 0) | (p.right > 0 ? 1 : 0);
			int rgb = p != null && p.iscanpass ? 0x60A0FF : 0xFFFFFF;
			((GLabel) w).setData(p == null ? empty : PIPES.substring(sides, sides + 1), rgb, rgb, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * The water pipe HUD (185): name 18501, rules 18502, progress 18503, the grid's cells in window
	 * 18508 (rownum a row; the water comes in at the top row's middle), the pieces left in window
	 * 18509; drawXY from 18504 / 18505.
	 */
	public static void updateDatatoWaterPipeGameUI(UIHandler ui, boolean isReset) {
		if (ui == null) {
			return;
		}
		WaterPipeGame g = ui.getUIObject().getWaterPipeGame();
		if (g == null) {
			return;
		}
		updateWorldPlayerInfoUI(ui, (byte) 0, true);
		setText(ui, 18501, g.gamename);
		setText(ui, 18502, g.gameinfo);
		setText(ui, 18503, "Qua " + g.nowpassnum + "/" + g.succnum + "   Thưởng " + g.awardnum);
		GWindow grid = ui.getGWindowByEventType(18508);
		int n = Math.max(g.rownum, 1);
		for (int i = 0; grid != null && i < grid.getChildNum(); i++) {
			GWidget w = grid.getJavaChild(i);
			w.setShow(i < n * n);
			w.setPos(4 + (i % n) * 70, 4 + (i / n) * 70);
			setPipe(w, g.getVWaterPipeGameByArrayIndex(i), i == n / 2 ? "↓" : "");
		}
		GWindow pieces = ui.getGWindowByEventType(18509);
		for (int i = 0; pieces != null && i < pieces.getChildNum(); i++) {
			GWidget w = pieces.getJavaChild(i);
			setPipe(w, g.getVWaterPipeGameByIndex(i), "");
			w.setShow(w.getObj() != null);
		}
		for (int i = 0; i < 2; i++) {
			GWidget w = ui.getGWidgetByEventType(18504 + i);
			if (w != null) {
				g.drawXY[i][0] = w.getXX();
				g.drawXY[i][1] = w.getYY();
			}
		}
		ui.show();
	}

	/**
	 * The login lottery (160): the prize slots of window 16001 (object the prize), the focus on
	 * prize index, the counts 16002 and the text 16003.
	 */
	public static void updateDatatoLoginLotteryDraw(UIHandler ui, int index) {
		if (ui == null) {
			return;
		}
		LoginLotteryDraw d = ui.getUIObject().getLoginLotterDraw();
		if (d == null) {
			return;
		}
		GWindow win = ui.getGWindowByEventType(16001);
		Vector prizes = d.vLoginLotteryDraw;
		for (int i = 0; win != null && i < win.getChildNum(); i++) {
			GWidget w = win.getJavaChild(i);
			Object prize = prizes != null && i < prizes.size() ? prizes.elementAt(i) : null;
			w.setObj(prize);
			if (w instanceof GLabel) {
				LoginLotteryDraw p = (LoginLotteryDraw) prize;
				((GLabel) w).setText(p == null ? "" : p.isItem && p.item != null ? p.item.name : String.valueOf(p.value));
			}
		}
		setText(ui, 16002, "Còn " + d.count + "/" + d.allCount + " lần");
		setText(ui, 16003, d.desc);
		ui.show();
		if (win != null && win.getChildNum() > 0) {
			win.setFocus(index % win.getChildNum());
		}
	}

	/** The daily lottery (209): my numbers and prizes in 20902, today's draws in window 20901. */
	public static void updateDataToLotteryDrawNowUI(UIHandler ui) {
		if (ui == null) {
			return;
		}
		LotteryDraw d = ui.getUIObject().getLotteryDraw();
		if (d == null) {
			return;
		}
		setText(ui, 20902, "Số may mắn: " + (d.strluckyNumber == null ? "" : d.strluckyNumber) + "\nĐã rút "
				+ d.myCount + "/" + d.allCount + " lần (miễn phí " + d.freeCount + ")\nMỗi lần: "
				+ getPriceText(0, d.costMoney2, d.costMoney3));
		ui.getUIObject().getPageData();
	}

	// ------------------------------------------------------------------
	// shops: their items are the UIObject's page list (client paged); getObj() is the UIObject

	/** A shop screen (type) showing items from its UIObject list, 8 rows a page. */
	private static UIHandler openShop(int type, String title, Vector items) {
		UIHandler ui = openUI(type);
		if (ui == null) {
			return null;
		}
		setText(ui, 1, title);
		UIObject uio = ui.getUIObject();
		ui.setObj(uio);
		uio.setPageObjList(items == null ? new Vector() : items);
		uio.setPageClientData(true);
		uio.setPageDisplayNum(8);
		uio.setPageRequestUpdate(true);
		uio.doResetPageData();
		return ui;
	}

	/**
	 * The items of a shop (42): mode 0 an NPC shop (11125 buy, 11126 sell), 1 a player's stall
	 * and 3 an enchant stall (11125 buy); the UIObject's model is the stall owner.
	 */
	public static void createShopItemUI(Vector items, Model owner, int mode) {
		UIHandler ui = openShop(42, owner == null ? "Cửa hàng" : owner.getName(), items);
		if (ui != null) {
			ui.setSubType((short) mode);
			ui.getUIObject().setModel(owner);
			setShow(ui, 11126, mode == 0);
			setShow(ui, 201, mode == 0);
			updateDataToPlayerMoney(ui, GameWorld.myPlayer, mode == 0);
		}
	}

	/** The shop's rows again (after selling: the money too). */
	public static void updateDataToShopItemUI(UIHandler ui) {
		if (ui != null) {
			ui.getUIObject().doRequestPageUpdate();
			updateDataToPlayerMoney(ui, GameWorld.myPlayer, ui.getSubType() == 0);
		}
	}

	/**
	 * The shop of the NPC function GameWorld.shopID (41), subType type: 0 compose, 1 honour,
	 * 2 arena, 3 sky arena, 4 pet compose, 5 enchant, 6 advanced. Rows carry the ShopItems
	 * (PetComposite for 4); 11125 buy.
	 */
	public static void createShopUI(byte type) {
		Vector items;
		switch (type) {
		case 0:
		case 5: // an enchant shop's recipes carry their enchant points, which doEnterCombinShop reads for it
			items = GameWorld.doEnterCombinShop();
			break;
		case 4:
			items = PetComposite.doGetPetCompositeShopData();
			break;
		default:
			items = GameWorld.doGetIntegralShopList();
			break;
		}
		if (items == null) {
			return;
		}
		UIHandler ui = openShop(41, type == 0 ? "Hợp thành" : type == 4 ? "Hợp thành trân thú" : "Cửa hàng", items);
		if (ui != null) {
			ui.setSubType(type);
			updateDataToPlayerMoney(ui, GameWorld.myPlayer, true);
		}
	}

	/** The skills a shop teaches (40): rows per Skill with its level; 11020 learn. */
	public static void createSkillShopUI(short shopID, Vector skills, Hashtable levels) {
		UIHandler ui = openList(40, "Học kỹ năng", skills);
		if (ui == null) {
			return;
		}
		ui.getUIObject().object = levels;
		ui.getUIObject().setPageObjList(skills);
		updateSkillShopUI(ui);
	}

	/**
	 * The rows of the skill shop (40) from its UIObject: each skill at the level it offers (after a
	 * learn, Skill.doLearnSkill puts the next level in its place; action 109).
	 */
	private static void updateSkillShopUI(UIHandler ui) {
		Vector skills = ui.getUIObject().getPageObjList();
		GWindow win = ui.getGWindowByEventType(2);
		int focus = win == null ? 0 : win.focusIndex;
		clearWindow(ui, 2);
		for (int i = 0; skills != null && i < skills.size(); i++) {
			Skill sk = (Skill) skills.elementAt(i);
			addRow(ui, win, sk.name, getLevelText(sk.level), sk);
		}
		showList(ui, win);
		if (win != null && focus > 0) {
			win.setFocus(Math.min(focus, win.getChildNum() - 1));
		}
		showFocusText(ui);
	}

	/** The junk the player may sell at once (43): rows per Item, the total in 3; 11127 sell all. */
	public static void createAutoSellUI(AutoSellItem sell) {
		UIHandler ui = openList(43, "Bán tự động", sell);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; sell.vItemLists != null && i < sell.vItemLists.size(); i++) {
			Item item = (Item) sell.vItemLists.elementAt(i);
			addRow(ui, win, item.name + (item.quantity > 1 ? " x" + item.quantity : ""), String.valueOf(item.price), item);
		}
		setText(ui, 3, "Tổng cộng: " + sell.allpices + " " + Model.getMoneyText(Model.MONEY3));
		showList(ui, win);
	}

	/**
	 * The player's own characters on the market (87): rows per character (object the Player);
	 * 11190 sell, 11191 take down. The UIObject keeps the price range (intValue1, intValue2) that
	 * ListPlayer.doActorSell asks within.
	 */
	public static void createActorSellListUI(Vector players, int count, int max) {
		UIHandler ui = openList(87, "Bán nhân vật", players);
		if (ui == null) {
			return;
		}
		ui.getUIObject().intValue1 = count;
		ui.getUIObject().intValue2 = max;
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; players != null && i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			addRow(ui, win, p.getName() + " " + getLevelText(p.getLevel()), p.isStatusBit(16) && p instanceof ListPlayer
					? "Đang bán " + ((ListPlayer) p).sellPrice + " KNB" : Define.getJobString(p.getJob()), p);
		}
		setText(ui, 3, "Giá bán: " + count + "~" + max + " " + Model.getMoneyText(Model.MONEY1));
		showList(ui, win);
	}

	/** The own market list again: it is asked anew. */
	public static void updateDataToActorSellList(UIHandler ui) {
		if (ui != null) {
			ui.close();
		}
		ListPlayer.doActorSellList();
	}

	/**
	 * The characters for sale (86 is country; this is 92): pages of ListPlayer rows; the
	 * UIObject's player is the trader whose filters 9201 job, 9202 sex, 9203 sort choose.
	 */
	public static void createActorBuyListUI() {
		ListPlayer trader = new ListPlayer();
		UIHandler ui = openList(92, "Chợ nhân vật", null);
		if (ui != null) {
			UIObject uio = ui.getUIObject();
			uio.setPlayer(trader);
			uio.setPageDisplayNum(8);
			uio.setPageRequestUpdate(true);
			uio.getPageData();
		}
	}

	/**
	 * The consignment market (68) or the buy orders (207): goods classes 6801 (each label's object
	 * its Define.goodsTypeText index), the name found 6802 (68), the rows of list 2 ShopItems.
	 */
	public static void createGoodsUI(int type) {
		UIHandler ui = openUI(type);
		if (ui == null) {
			return;
		}
		GWindow classes = ui.getGWindowByEventType(6801);
		for (int i = 0; classes != null && i < classes.getChildNum(); i++) {
			classes.getJavaChild(i).setObj(new Byte((byte) i));
		}
		if (classes != null) {
			classes.setFirstFocus();
		}
		setObj(ui, 6802, "");
		setObj(ui, 6804, new Byte((byte) 0));
		setObj(ui, 6806, new Byte((byte) 0));
		UIObject uio = ui.getUIObject();
		uio.setPageDisplayNum(8);
		uio.setPageRequestUpdate(true);
		updateGoodsUI(ui, 0, "");
	}

	private static void setObj(UIHandler ui, int eventType, Object obj) {
		GWidget w = ui.getGWidgetByEventType(eventType);
		if (w != null) {
			w.setObj(obj);
		}
	}

	/** The server's goods class (Define.getGoodsType) of the class focused in 6801. */
	private static int getGoodsClass(UIHandler ui) {
		GWindow classes = ui.getGWindowByEventType(6801);
		Object o = classes != null && classes.focusWidget != null ? classes.focusWidget.getObj() : null;
		return Define.getGoodsType(o instanceof Byte ? ((Byte) o).byteValue() : 0);
	}

	/**
	 * A goods screen's list in mode (its UIObject's intValue1): 68 0 the others' listings of the
	 * class and name (name null: the one found before), 1 one's own; 207 0 the others' orders of the
	 * class, 1 one's own, 2 the items of the class one can order. An own list is GameWorld.shopList,
	 * whence ShopItem's take back, collect and cancel remove their entry.
	 */
	public static void updateGoodsUI(UIHandler ui, int mode, String name) {
		UIObject uio = ui.getUIObject();
		boolean market = ui.getType() == 68;
		uio.intValue1 = mode;
		if (name != null) {
			setText(ui, 6802, name);
			setObj(ui, 6802, name);
		}
		Vector list = null;
		if (mode == 1) {
			list = market ? ShopItem.doGoodsSellListMsg() : ShopItem.doGoodsPurchaseMyListMsg();
			GameWorld.shopList = list;
		} else if (mode == 2) {
			Object[] kinds = ShopItem.doGoodsPurchaseTypeListMsg(getGoodsClass(ui));
			list = kinds == null ? null : (Vector) kinds[0];
		}
		uio.setPageClientData(mode != 0);
		uio.setPageObjList(list == null ? new Vector() : list);
		setShow(ui, 11120, market && mode == 0);
		setShow(ui, 11093, market && mode == 1);
		setShow(ui, 11124, !market && mode == 0);
		setShow(ui, 11121, !market && mode == 2);
		setShow(ui, 11122, !market && mode == 1);
		setShow(ui, 11123, !market && mode == 1);
		setShow(ui, 6807, market || mode == 0);
		setText(ui, 6805, mode == 1 ? (market ? "Chợ" : "Đơn hàng") : "Của tôi");
		updateDataToPlayerMoney(ui, GameWorld.myPlayer, true);
		uio.doResetPageData();
	}

	/**
	 * The master board (91): pages of the masters (ListPlayer rows) that the UIObject's player
	 * filters by job 9101 and status 9102; 11304 registers oneself as a master.
	 */
	public static void createMasterListUI() {
		UIHandler ui = openList(91, "Bảng Sư Đồ", null);
		if (ui != null) {
			UIObject uio = ui.getUIObject();
			uio.setPlayer(new ListPlayer());
			uio.setPageDisplayNum(8);
			uio.setPageRequestUpdate(true);
			uio.getPageData();
		}
	}

	/** A goods order list after a change: its page again. */
	public static void updateDataToGoodsPurchase(UIHandler ui, boolean isReset) {
		if (ui != null) {
			if (isReset) {
				ui.getUIObject().doRequestPageUpdate();
			}
			updateDataToPlayerMoney(ui, GameWorld.myPlayer, true);
		}
	}

	/** The enchant shop (93): rows per entry of its list (object the Enchant); 11124 buy. */
	public static void createEnchantUI(Enchant enchant) {
		UIHandler ui = openList(93, "Phụ ma", enchant);
		if (ui == null) {
			return;
		}
		updateEnchantUI(ui, enchant);
	}

	/** The rows of the enchant list (93) from its Enchant's items. */
	private static void updateEnchantUI(UIHandler ui, Enchant enchant) {
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; enchant.vItemList != null && i < enchant.vItemList.size(); i++) {
			Object o = enchant.vItemList.elementAt(i);
			Item item = o instanceof Enchant ? ((Enchant) o).item : o instanceof Item ? (Item) o : null;
			addRow(ui, win, item == null ? String.valueOf(o) : item.name,
					item instanceof ShopItem ? ((ShopItem) item).getMoneyString() : "", o);
		}
		showList(ui, win);
	}

	// ------------------------------------------------------------------
	// mail, chat, friends and lists

	/**
	 * The mail box (44), paged: the UIObject's intValue1 is the mail type the list shows;
	 * parent as given; rows per Mail.
	 */
	public static void createMailListUI(byte box, int mailType, String title, UIHandler parent) {
		UIHandler ui = openList(44, title, null);
		if (ui == null) {
			return;
		}
		ui.setSubType(box);
		ui.setParent(parent);
		UIObject uio = ui.getUIObject();
		uio.intValue1 = mailType;
		if (Mail.isAllAttach(mailType)) {
			addButton(ui, 4401, "Lấy hết");
		}
		uio.setPageDisplayNum(8);
		uio.setPageRequestUpdate(true);
		uio.getPageData();
	}

	/** A mail (45): its text 3, attachments as rows (object the Item, event 910), its commands. */
	public static void createMailReceUI(Mail mail) {
		showMail(openList(45, mail.title, mail), mail);
	}

	/** A mail from customer service (45, subType 1). */
	public static void createServiceMailReceUI(Mail mail) {
		UIHandler ui = openList(45, mail.title, mail);
		if (ui != null) {
			ui.setSubType((short) 1);
		}
		showMail(ui, mail);
	}

	private static void showMail(UIHandler ui, Mail mail) {
		if (ui == null) {
			return;
		}
		setText(ui, 3, mail.getTitleDesc() + "  " + mail.datetime + "\n" + mail.getContent(true) + "\n"
				+ mail.getMissionRewardDesc());
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; mail.attachItem != null && i < mail.attachItem.length; i++) {
			if (mail.attachItem[i] != null) {
				addRow(ui, win, mail.attachItem[i].name, mail.attachItem[i].quantity > 1 ? "x" + mail.attachItem[i].quantity
						: "", mail.attachItem[i]).setEventType(910);
			}
		}
		Vector texts = new Vector();
		Vector ids = new Vector();
		Mail.getMailOperateMenu(mail, texts, ids);
		clearButtons(ui);
		for (int i = 0; i < texts.size(); i++) {
			addButton(ui, ((Integer) ids.elementAt(i)).intValue(), (String) texts.elementAt(i));
		}
		if (mail.isTypeBit(Mail.MAIL_TYPE_PLAYER)) {
			addButton(ui, 11298, GameText.getText(192));
		}
		showList(ui, win);
	}

	/**
	 * Writing a mail (47): getObj() the new Mail (to, send type); fields 4701 receiver, 4702
	 * text, 4703 money, 4704 attachments; 11085 send. The listener fills the mail and sends 50.
	 */
	public static void createMailSendUI(String to, byte sendType) {
		Mail mail = new Mail();
		mail.setToName(to);
		mail.sendType = sendType;
		UIHandler ui = openList(47, GameText.getText(183), mail);
		if (ui != null) {
			updateMailSend(ui);
		}
	}

	private static void updateMailSend(UIHandler ui) {
		Mail mail = (Mail) ui.getObj();
		setText(ui, 3, "Gửi cho: " + mail.getToName(true) + "\nNội dung: " + mail.getContent(true) + "\nTiền: "
				+ getPriceText(mail.money1, mail.money2, mail.money3));
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; mail.attachItem != null && i < mail.attachItem.length; i++) {
			if (mail.attachItem[i] != null) {
				addRow(ui, win, mail.attachItem[i].name, "x" + mail.attachItem[i].quantity, mail.attachItem[i]);
			}
		}
		showList(ui, win);
	}

	/** The chat history (64) of channel (-1 all): rows per message. */
	public static void createChatMsgUI(int channel) {
		UIHandler ui = openList(64, GameText.getText(34), null);
		if (ui == null) {
			return;
		}
		ui.getUIObject().intValue1 = channel;
		GWindow win = clearWindow(ui, 2);
		Vector msgs = ChatMsg.getChatMsgVector(channel);
		for (int i = msgs.size() - 1; i >= 0; i--) { // oldest first, as new lines are added below
			ChatMsg m = (ChatMsg) msgs.elementAt(i);
			addRow(ui, win, plainText(m.getChatMsgUIText()), m);
		}
		showList(ui, win);
		showFocusText(ui);
	}

	/** A new chat message into the open history (its channel or all). */
	public static void updateDataToChatMsgUI(UIHandler ui, ChatMsg msg, int index) {
		if (ui == null || msg == null) {
			return;
		}
		int channel = ui.getUIObject().intValue1;
		if (channel != -1 && channel != msg.channel) {
			return;
		}
		GWindow win = ui.getGWindowByEventType(2);
		addRow(ui, win, plainText(msg.getChatMsgUIText()), msg);
		while (win != null && win.getChildNum() > ChatMsg.MAX_CHAT) {
			win.remove(win.getJavaChild(0), false);
		}
		ui.show();
	}

	/**
	 * A paged list (8 rows a page) whose UIObject object is holder: the rankings (163, InfoData),
	 * the monster book (164, intValue1 the book's type: 1 all, 2 seen), the pet (123, Raiders),
	 * mount (124, MountRaiders) and player guides (125, PlayerRaiders) and a guide's comments
	 * (126, PlayerRaidersComment).
	 */
	public static UIHandler createPagedListUI(int type, String title, Object holder, int intValue1) {
		UIHandler ui = openList(type, title, null);
		if (ui != null) {
			UIObject uio = ui.getUIObject();
			uio.object = holder;
			uio.intValue1 = intValue1;
			uio.setPageDisplayNum(8);
			uio.setPageRequestUpdate(true);
			uio.getPageData();
		}
		return ui;
	}

	/**
	 * The achievements (94): a tab of window 54 per type (9207-9209), pages of the tab's
	 * achievements (UIObject intValue3 its type, intValue1 the list's mode: rewards are taken) and
	 * the summary in 3; the handler's object is its UIObject, as Achieve.doEventAchieveList reads it.
	 */
	public static void createAchieveUI(Achieve achieve) {
		UIHandler ui = achieve == null ? null : openList(94, "Thành tựu", null);
		if (ui == null) {
			return;
		}
		UIObject uio = ui.getUIObject();
		ui.setObj(uio);
		uio.object = achieve;
		uio.intValue1 = Achieve.ACHIEVE_GET_REWARD;
		uio.intValue3 = Achieve.getAchieveType(0);
		GWindow tabs = ui.getGWindowByEventType(54);
		for (int i = 0; tabs != null && i < tabs.getChildNum(); i++) {
			((GLabel) tabs.getJavaChild(i)).setText(Achieve.getAchieveTypeText(i));
		}
		uio.setPageDisplayNum(8);
		uio.setPageRequestUpdate(true);
		uio.getPageData();
	}

	/**
	 * The summary of the achievements (94): title, points, rank, each type's progress; asked again
	 * (11023) once a reward was taken (Achieve.doEventAchieveList sets intValue2 to the mode).
	 */
	private static void updateAchieveSummary(UIHandler ui) {
		UIObject uio = ui.getUIObject();
		Achieve a = (Achieve) uio.object;
		if (uio.intValue2 == uio.intValue1) {
			Achieve.doAchieveManageMsg(a);
			uio.intValue2 = Achieve.ACHIEVE_NO_GET_REWARD;
		}
		StringBuffer sb = new StringBuffer("Danh hiệu: " + a.getNowTitle() + "\nĐiểm thành tựu: " + a.getNowPoint()
				+ "  Xếp hạng: " + a.getNowRankStr() + "  Đạt: " + a.getNowCount());
		for (int i = 0; i < Achieve.ACHIEVE_TYPE.length; i++) {
			sb.append("\n" + Achieve.getAchieveTypeText(i) + ": " + a.getTypeInfo(i) + " (mới " + a.getNewAchieveNum(i) + ")");
		}
		setText(ui, 3, sb.toString());
	}

	/** A chat line without its colour, icon and face marks (PowerString), for a one-line row. */
	private static String plainText(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i), n = i + 1 < s.length() ? s.charAt(i + 1) : ' ';
			int mark = c != '/' ? 0 : n == 'c' ? 8 : n == 'p' ? 2 : n == 'f' ? 4 : n == 'i' ? 7 : 0;
			if (mark > 0 && i + mark <= s.length()) {
				i += mark - 1;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/** The nemesis list (161): rows per ChatUp (player name, time). */
	public static void createChatUpListUI(Vector list) {
		UIHandler ui = openList(161, "Thiên địch", list);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; list != null && i < list.size(); i++) {
			ChatUp c = (ChatUp) list.elementAt(i);
			addRow(ui, win, (c.isNew ? "(Mới) " : "") + c.player.getName(), getLevelText(c.player.getLevel()), c);
		}
		showList(ui, win);
	}

	/** The emoticons (106): window 10601 holds one per face, focus index = face index. */
	public static UIHandler createFaceUI() {
		UIHandler ui = openUI(106);
		if (ui != null) {
			GWindow win = ui.getGWindowByEventType(10601);
			if (win != null) {
				win.setFirstFocus();
			}
		}
		return ui;
	}

	/** A master list after a change: its page again. */
	public static void updateDataToMasterListUI(UIHandler ui, boolean isReset) {
		if (ui != null) {
			if (isReset) {
				ui.getUIObject().doResetPageData();
			} else {
				ui.getUIObject().doRequestPageUpdate();
			}
		}
	}

	/** The activities / help (81): rows per InfoData of list in window 8102, text 3. */
	public static void updateDataToActivityListUI(UIHandler ui, Vector list) {
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 8102);
		for (int i = 0; list != null && i < list.size(); i++) {
			Object o = list.elementAt(i);
			addRow(ui, win, o instanceof InfoData ? ((InfoData) o).menu : o instanceof ActivityData ? ((ActivityData) o).title
					: String.valueOf(o), o);
		}
		showList(ui, win);
		showActivityText(ui, win);
	}

	private static void showActivityText(UIHandler ui, GWindow win) {
		Object o = win != null && win.focusWidget != null ? win.focusWidget.getObj() : null;
		setText(ui, 3, o instanceof InfoData ? ((InfoData) o).content : o instanceof ActivityData
				? ((ActivityData) o).dateInfo + "\n" + ((ActivityData) o).detailInfo : "");
		ui.show();
	}

	// ------------------------------------------------------------------
	// rewards, payment and item tools

	/** The charge activity (180): total 3, rows per level (object the ChargeActivity); 18001 get. */
	public static void createChargeActivityUI(ChargeActivity activity) {
		UIHandler ui = openList(180, "Hoạt động nạp", activity);
		if (ui != null) {
			ui.getUIObject().object = activity;
			updateDatatoChargeActivityUI(ui);
		}
	}

	public static void updateDatatoChargeActivityUI(UIHandler ui) {
		if (ui == null) {
			return;
		}
		ChargeActivity a = (ChargeActivity) ui.getUIObject().object;
		if (a == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; a.vChangeActivityLists != null && i < a.vChangeActivityLists.size(); i++) {
			ChargeActivity c = (ChargeActivity) a.vChangeActivityLists.elementAt(i);
			addRow(ui, win, c.demand + ": " + (c.item == null ? "" : c.item.name), c.getStatusText(), c);
		}
		setText(ui, 3, "Đã nạp: " + a.chargeTotal + "/" + a.maxChargeTotal + "\n" + (a.desc == null ? "" : a.desc));
		showList(ui, win);
	}

	/** The spending rewards (184): rows per reward of the UIObject's CostReward; 18401 get. */
	public static void createCostRewardUI(CostReward reward) {
		UIHandler ui = openList(184, "Thưởng tiêu phí", reward);
		if (ui != null) {
			ui.getUIObject().setCostReward(reward);
			updateDataToCostReward(ui);
		}
	}

	public static void updateDataToCostReward(UIHandler ui) {
		if (ui == null) {
			return;
		}
		CostReward r = ui.getUIObject().getCostReward();
		if (r == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; r.vCostReward != null && i < r.vCostReward.size(); i++) {
			CostReward c = (CostReward) r.vCostReward.elementAt(i);
			String state = c.status == CostReward.COSTREWARD_STATUS_2 ? "Đã nhận"
					: c.status == CostReward.COSTREWARD_STATUS_1 ? "Được nhận" : "Chưa đạt";
			addRow(ui, win, c.needmoney + " " + Model.getMoneyText(c.needmoneytype) + ": "
					+ (c.rewarItem == null ? "" : c.rewarItem.name + " x" + c.count), state, c);
		}
		setText(ui, 3, r.starttime + " - " + r.endtime + "\nĐã nạp: " + r.totalmoney1 + "  Đã tiêu: " + r.totalmoney3);
		showList(ui, win);
	}

	/** The online reward (162): the time left and the prize in 3; 16201 get. */
	public static void createOnLineRewardUI() {
		UIHandler ui = openList(162, "Quà online", null);
		if (ui != null) {
			ui.getUIObject().object = OnLineReWard.onLineReWardInit;
			updateDatatoOnLineRewardUI(ui);
		}
	}

	public static void updateDatatoOnLineRewardUI(UIHandler ui) {
		if (ui == null) {
			return;
		}
		OnLineReWard r = (OnLineReWard) ui.getUIObject().object;
		String time = r == null ? "" : r.getTime();
		setText(ui, 3, (Tool.isNullText(time) ? "Có thể nhận quà!" : "Còn " + time + " có thể nhận quà.")
				+ (r != null && r.item != null ? "\n" + r.item.getNameInfo() : ""));
		setShow(ui, 16201, r != null && Tool.isNullText(time));
		ui.show();
	}

	/** A colour box (182): a row per day (object the day's ColorBox, its items in the text). */
	public static void createColorBox(ColorBox box) {
		UIHandler ui = openList(182, box.item == null ? "Hộp màu" : box.item.name, box);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; box.vColorBox != null && i < box.vColorBox.size(); i++) {
			ColorBox day = (ColorBox) box.vColorBox.elementAt(i);
			StringBuffer sb = new StringBuffer();
			for (int j = 0; day.vItemsData != null && j < day.vItemsData.size(); j++) {
				Item it = (Item) day.vItemsData.elementAt(j);
				sb.append(it.name).append(" x").append(it.quantity).append(' ');
			}
			addRow(ui, win, "Ngày " + day.days + ": " + sb.toString(), day.isCanGet ? "Được nhận" : "", day);
		}
		setText(ui, 3, "Ngày hiện tại: " + box.thatDay + "/" + box.maxDay);
		showList(ui, win);
	}

	/** The ways to pay (181): a row per way (object the PayInfo). */
	public static void createPayInfoListUI() {
		PayInfo info = PayInfo.getOnlyInstance();
		if (info != null) {
			showPayInfo(info);
		}
	}

	public static void createGooglePayInfoListUI(PayInfo info) {
		if (info != null) {
			showPayInfo(info);
		}
	}

	private static void showPayInfo(PayInfo info) {
		UIHandler ui = openList(181, "Nạp thẻ", info);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		Vector list = info.getBillList();
		for (int i = 0; list != null && i < list.size(); i++) {
			PayInfo p = (PayInfo) list.elementAt(i);
			addRow(ui, win, p.getTitle(), p);
		}
		setText(ui, 3, info.getPayListInfo());
		showList(ui, win);
	}

	/** The recharge rewards (183 is the card game; this is 186): the UIObject's PayDescribe. */
	public static void createPayDescribeUI(PayDescribe pay) {
		UIHandler ui = openList(186, "Thưởng nạp", pay);
		if (ui != null) {
			ui.getUIObject().setPaydescribe(pay);
			updateDataToPayDescribe(ui, 0, true);
		}
	}

	/** The recharge rewards: rows per step (object the PayDescribe), the texts in 3. */
	public static void updateDataToPayDescribe(UIHandler ui, int index, boolean isReset) {
		if (ui == null) {
			return;
		}
		PayDescribe pay = ui.getUIObject().getPaydescribe();
		if (pay == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; pay.paydescribeList != null && i < pay.paydescribeList.size(); i++) {
			PayDescribe p = (PayDescribe) pay.paydescribeList.elementAt(i);
			String state = p.isHasGet() ? "Đã nhận" : p.isCanGet() ? "Được nhận" : "Chưa đạt";
			addRow(ui, win, p.achieveMoney + ": " + (p.item == null ? "" : p.item.name), state, p);
		}
		setText(ui, 3, (pay.topDesc == null ? "" : pay.topDesc) + "\n" + (pay.bottomDesc == null ? "" : pay.bottomDesc));
		showList(ui, win);
		if (win != null && index >= 0) {
			win.setPrevFocus(index);
		}
	}

	/** Opening VIP (187): the text and progress of the OpenVip, its items as rows. */
	public static void createOpenVIPUI(OpenVip vip) {
		UIHandler ui = openList(187, "VIP", vip);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		addItemRows(ui, win, vip.itemVector);
		setText(ui, 3, vip.strInfo + "\nKinh nghiệm VIP: " + vip.curExp + "/" + vip.maxExp);
		showList(ui, win);
	}

	/** The pet evolution (165): the material and the result in 3; 16501 evolve. */
	public static void createPetEvolveUI(PetEvolve evolve) {
		UIHandler ui = openList(165, "Tiến hóa trân thú", evolve);
		if (ui != null) {
			setText(ui, 3, "Nguyên liệu: " + evolve.petname + " " + getLevelText(evolve.petlevel) + "\nTiến hóa thành: "
					+ evolve.nowName + "\nTiêu hao: " + evolve.costmoney + " " + Model.getMoneyText(Model.MONEY3));
			ui.show();
		}
	}

	/** A pet guide book (188): a row per pet it can give (object the MyPet). */
	public static void createPetGuideUI(PetGuide guide) {
		UIHandler ui = openList(188, "Sách trân thú", guide);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		for (int i = 0; guide.vPetList != null && i < guide.vPetList.size(); i++) {
			MyPet pet = guide.getPetByIndex(i);
			addRow(ui, win, pet == null ? "" : pet.getName(), pet == null ? "" : getLevelText(pet.getLevel()), pet);
		}
		showList(ui, win);
	}

	/** A mount guide book (189): a row per item it can give. */
	public static void createMountGuideUI(MountGuide guide) {
		UIHandler ui = openList(189, "Sách thú cưỡi", guide);
		if (ui == null) {
			return;
		}
		GWindow win = clearWindow(ui, 2);
		addItemRows(ui, win, guide.vItemList);
		showList(ui, win);
		showFocusText(ui);
	}

	/** The identity check (174): the card kind, number and date in 3; the UIObject keeps it. */
	public static void createIdentifyUI(Authentication identify) {
		UIHandler ui = openList(174, "Xác thực", identify);
		if (ui != null) {
			ui.getUIObject().object = identify;
			updateDataToIdentifyUI(ui);
		}
	}

	public static void updateDataToIdentifyUI(UIHandler ui) {
		if (ui == null) {
			return;
		}
		Authentication a = (Authentication) ui.getUIObject().object;
		if (a == null) {
			return;
		}
		setText(ui, 3, "Loại giấy tờ: " + Authentication.identifyCard[a.selectindex] + "\nSố: "
				+ (a.cardNum == null ? "" : a.cardNum) + "\nNgày: " + (a.cardDate == null ? "" : a.cardDate));
		ui.show();
	}

	private static int[] readInts(DataInputStream dis) throws IOException {
		int[] a = new int[dis.readUnsignedByte()];
		for (int i = 0; i < a.length; i++) {
			a[i] = dis.readInt();
		}
		return a;
	}
}
