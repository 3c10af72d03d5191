package com.hz.ui;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.core.ActivityData;
import com.hz.core.ActorLoginReward;
import com.hz.core.CostReward;
import com.hz.core.Country;
import com.hz.core.CountryWar;
import com.hz.core.Escort;
import com.hz.core.GuessGame;
import com.hz.core.Item;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.LotteryDraw;
import com.hz.core.Milestone;
import com.hz.core.Mission;
import com.hz.core.NewArena;
import com.hz.core.PayDescribe;
import com.hz.core.PlayerCard;
import com.hz.core.ShopItem;
import com.hz.core.Skill;
import com.hz.core.SkyArena;
import com.hz.core.SpriteGuide;
import com.hz.core.TeamBoss;
import com.hz.core.Vitality;
import com.hz.core.WaterPipeGame;
import com.hz.main.ChatMsg;

import java.util.Vector;

/**
 * The data a screen keeps: the objects its feature works on, free values, and a paged list.
 * Paging: the list (setPageObjList) is either all on the client (setPageClientData) and shown
 * pageDisplayNum at a time, or one load from the server. Loading and showing are the screen
 * listener's work: it hears ACTION_PAGE_LOAD when the current page must be fetched (it then
 * calls setPageObjList, setTotalNum and setPageLoad(true)), and ACTION_PAGE_UPDATE when the rows
 * must be filled from getPageList() (only with setPageRequestUpdate(true)).
 */
public class UIObject {
	public static final int ACTION_PAGE_LOAD = 160;
	public static final int ACTION_PAGE_UPDATE = 161;

	UIHandler handler;
	public Object object;
	public int intValue1;
	public int intValue2;
	public int intValue3;
	public Vector tempObjList;
	int statusBit;

	Vector pageObjList;
	int pageDisplayNum;
	int pageIndex;
	int totalNum;
	boolean pageClientData;
	boolean pageLoad;
	boolean pageRequestUpdate;
	/** Pages one server load brings; the pages after the first then need no load. */
	int multpleNoLoad = 1;

	Item item;
	Player player;
	Model model;
	NPC npc;
	Country country;
	CountryWar countryWar;
	Escort escort;
	ShopItem shopItem;
	Skill skill;
	Mission mission;
	PlayerCard playerCard;
	NewArena newArena;
	SkyArena skyArena;
	TeamBoss teamBoss;
	GuessGame guessGame;
	WaterPipeGame waterPipeGame;
	Milestone milestone;
	Vitality vitality;
	ActivityData activityData;
	ActorLoginReward actorLoginReward;
	CostReward costReward;
	LoginLotteryDraw loginLotteryDraw;
	LotteryDraw lotteryDraw;
	PayDescribe payDescribe;
	SpriteGuide spriteGuide;
	ChatMsg chatMsg;

	public UIObject(UIHandler handler) {
		this.handler = handler;
	}

	/** The data of screen h, made when it has none yet. */
	public static UIObject getUIObj(UIHandler h) {
		return h == null ? null : h.getUIObject();
	}

	public void setUIHandler(UIHandler h) {
		handler = h;
	}

	public void setStatusBit(boolean on, int bit) {
		statusBit = on ? statusBit | bit : statusBit & ~bit;
	}

	public boolean isStatusBit(int bit) {
		return (statusBit & bit) != 0;
	}

	// ---- paging ----

	public void setPageObjList(Vector list) {
		pageObjList = list;
	}

	public Vector getPageObjList() {
		return pageObjList;
	}

	public void removePageObj(Object obj) {
		if (pageObjList != null && pageObjList.removeElement(obj) && totalNum > 0) {
			totalNum--;
		}
	}

	public void setPageDisplayNum(int num) {
		pageDisplayNum = num;
	}

	public int getPageDisplayNum() {
		return pageDisplayNum;
	}

	public void setPageClientData(boolean isClient) {
		pageClientData = isClient;
	}

	public boolean isPageClientData() {
		return pageClientData;
	}

	public void setPageLoad(boolean isLoad) {
		pageLoad = isLoad;
	}

	public boolean isPageLoad() {
		return pageLoad;
	}

	public void setPageRequestUpdate(boolean isUpdate) {
		pageRequestUpdate = isUpdate;
	}

	public void setMultpleNoLoad(int pages) {
		multpleNoLoad = pages < 1 ? 1 : pages;
	}

	public void setTotalNum(int num) {
		totalNum = num;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/** The first item of the load the current page is in, and how many one load brings. */
	public int getLoadStart() {
		return pageIndex / multpleNoLoad * multpleNoLoad * pageDisplayNum;
	}

	public int getLoadNum() {
		return multpleNoLoad * pageDisplayNum;
	}

	public int getPageNum() {
		int n = pageClientData && pageObjList != null ? pageObjList.size() : totalNum;
		return pageDisplayNum <= 0 || n <= 0 ? 1 : (n + pageDisplayNum - 1) / pageDisplayNum;
	}

	/** The items of the current page. */
	public Vector getPageList() {
		Vector page = new Vector();
		if (pageObjList != null) {
			int start = pageClientData ? pageIndex * pageDisplayNum : (pageIndex * pageDisplayNum - getLoadStart());
			int end = pageDisplayNum <= 0 ? pageObjList.size() : Math.min(start + pageDisplayNum, pageObjList.size());
			for (int i = Math.max(start, 0); i < end; i++) {
				page.addElement(pageObjList.elementAt(i));
			}
		}
		return page;
	}

	/** Goes to page idx (kept within the pages), loading it when it lies outside the last load. */
	public void setPageIndex(int idx) {
		idx = Math.max(0, Math.min(idx, getPageNum() - 1));
		if (idx / multpleNoLoad != pageIndex / multpleNoLoad) {
			pageLoad = false;
		}
		pageIndex = idx;
		doLoadPageData();
	}

	/** Shows the current page, loading it first if it is not loaded. */
	public void doLoadPageData() {
		if (!pageClientData && !pageLoad && handler != null) {
			handler.notifyLayerAction(ACTION_PAGE_LOAD);
		}
		if (pageRequestUpdate && handler != null) {
			handler.notifyLayerAction(ACTION_PAGE_UPDATE);
		}
	}

	/** Loads the current page again and shows it. */
	public void getPageData() {
		pageLoad = false;
		doLoadPageData();
	}

	/** After the list changed: back within the pages, loaded again and shown. */
	public void doRequestPageUpdate() {
		if (pageIndex >= getPageNum()) {
			pageIndex = getPageNum() - 1;
		}
		getPageData();
	}

	/** Back to the first page, loaded again and shown. */
	public void doResetPageData() {
		pageIndex = 0;
		getPageData();
	}

	// ---- the objects of the screen ----

	public Item getItem() { return item; }
	public void setItem(Item item) { this.item = item; }
	public Player getPlayer() { return player; }
	public void setPlayer(Player player) { this.player = player; }
	public Model getModel() { return model; }
	public void setModel(Model model) { this.model = model; }
	public NPC getNpc() { return npc; }
	public void setNpc(NPC npc) { this.npc = npc; }
	public Country getCountry() { return country; }
	public void setCountry(Country country) { this.country = country; }
	public CountryWar getCountryWar() { return countryWar; }
	public void setCountryWar(CountryWar countryWar) { this.countryWar = countryWar; }
	public Escort getEscort() { return escort; }
	public void setEscort(Escort escort) { this.escort = escort; }
	public ShopItem getShopItem() { return shopItem; }
	public void setShopItem(ShopItem shopItem) { this.shopItem = shopItem; }
	public Skill getSkill() { return skill; }
	public void setSkill(Skill skill) { this.skill = skill; }
	public Mission getMission() { return mission; }
	public void setMission(Mission mission) { this.mission = mission; }
	public PlayerCard getPlayerCard() { return playerCard; }
	public void setPlayerCard(PlayerCard playerCard) { this.playerCard = playerCard; }
	public NewArena getNewArena() { return newArena; }
	public void setNewArena(NewArena newArena) { this.newArena = newArena; }
	public SkyArena getSkyarena() { return skyArena; }
	public void setSkyarena(SkyArena skyArena) { this.skyArena = skyArena; }
	public TeamBoss getTeamBoss() { return teamBoss; }
	public void setTeamBoss(TeamBoss teamBoss) { this.teamBoss = teamBoss; }
	public GuessGame getGuessGame() { return guessGame; }
	public void setGuessGame(GuessGame guessGame) { this.guessGame = guessGame; }
	public WaterPipeGame getWaterPipeGame() { return waterPipeGame; }
	public void setWaterPipeGame(WaterPipeGame waterPipeGame) { this.waterPipeGame = waterPipeGame; }
	public Milestone getMilestone() { return milestone; }
	public void setMilestone(Milestone milestone) { this.milestone = milestone; }
	public Vitality getVitality() { return vitality; }
	public void setVitality(Vitality vitality) { this.vitality = vitality; }
	public ActivityData getActiviteData() { return activityData; }
	public void setActiviteData(ActivityData activityData) { this.activityData = activityData; }
	public ActorLoginReward getActorloginreward() { return actorLoginReward; }
	public void setActorloginreward(ActorLoginReward reward) { this.actorLoginReward = reward; }
	public CostReward getCostReward() { return costReward; }
	public void setCostReward(CostReward costReward) { this.costReward = costReward; }
	public LoginLotteryDraw getLoginLotterDraw() { return loginLotteryDraw; }
	public void setLoginLotterDraw(LoginLotteryDraw draw) { this.loginLotteryDraw = draw; }
	public LotteryDraw getLotteryDraw() { return lotteryDraw; }
	public void setLotteryDraw(LotteryDraw lotteryDraw) { this.lotteryDraw = lotteryDraw; }
	public PayDescribe getPaydescribe() { return payDescribe; }
	public void setPaydescribe(PayDescribe payDescribe) { this.payDescribe = payDescribe; }
	public SpriteGuide getSpriteguide() { return spriteGuide; }
	public void setSpriteguide(SpriteGuide spriteGuide) { this.spriteGuide = spriteGuide; }
	public ChatMsg getChatMsg() { return chatMsg; }
	public void setChatMsg(ChatMsg chatMsg) { this.chatMsg = chatMsg; }
}
