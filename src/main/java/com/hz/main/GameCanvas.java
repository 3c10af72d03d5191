/*
 * Runs the whole game from one canvas. run() loops until gStage becomes STAGE_QUIT, and each pass
 * calls logic() and then repaints, with the frame padded toward 65 ms. Every screen is a stage
 * whose handler doStage calls with one of four steps: INIT, LOGIC, CLEAN or PAINT. When a LOGIC
 * step returns another stage number, the old stage is cleaned before gStage changes, and the new
 * one is then initialised. Key and touch callbacks only record input in static fields, which the
 * next logic pass reads and clears. The class also pages the character list, holds the activity
 * objects each stage uses, and uploads Google Play purchase data to the server in 400-character
 * chunks.
 */
package com.hz.main;

import com.android.googleplay.IabHelper;
import com.hz.GameMIDlet;
import com.hz.actor.ListPlayer;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Advertisement;
import com.hz.core.AniResourceSave;
import com.hz.core.Arena;
import com.hz.core.CountryBoss;
import com.hz.core.CountryWar;
import com.hz.core.Define;
import com.hz.core.Escort;
import com.hz.core.GuessGame;
import com.hz.core.GuideManager;
import com.hz.core.LoginLotteryDraw;
import com.hz.core.NewArena;
import com.hz.core.NewEscort;
import com.hz.core.OnLineReWard;
import com.hz.core.SkyArena;
import com.hz.core.TeamBoss;
import com.hz.core.WaterPipeGame;
import com.hz.map.GameMap;
import com.hz.net.HttpThread;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.belteria.common.GameListener;
import com.belteria.common.GooglePayListener;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GameListener, GooglePayListener {
	/**** CONSTANT DEFINITION ****/
	public static int SCREEN_HALF_HEIGHT = 0;
	/**
	 * Set together with SCREEN_HALF_HEIGHT in the constructor as half the full size, rounded down
	 * by integer division; e.g. a 481-pixel-wide screen gives 240.
	 */
	public static int SCREEN_HALF_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH = 0;

	// Game state index
	public static final int STAGE_NO_CHANGE = 0;
	/**
	 * Stage numbers dispatched by doStage, starting at STAGE_LOGO. A handler returns
	 * STAGE_NO_CHANGE (0) to stay put, so no real stage can use 0.
	 */
	public static final int STAGE_LOGO = 1;
	public static final int STAGE_INIT = 2;
	public static final int STAGE_LOCAL_LOGIN = 3;
	public static final int STAGE_TITLE_MOVIE = 4;
	public static final int STAGE_MAIN_MENU = 5;
	public static final int STAGE_CHAR_LIST = 6;
	public static final int STAGE_GAME_AREA_LINE = 8;
	public static final int STAGE_LOGIN_WAIT = 11;
	public static final int STAGE_JUMP_MAP_WAIT = 12;
	public static final int STAGE_CONN_WORLD = 13;
	public static final int STAGE_CONN_WORLD_CHECK = 14;
	public static final int STAGE_MAP_IMAGE = 15;
	public static final int STAGE_LOGIN_MAP_IMAGE = 16;
	public static final int STAGE_WORLD = 20;
	public static final int STAGE_BATTLE_START = 30;
	public static final int STAGE_BATTLE = 31;
	public static final int STAGE_BATTLE_TEST_2 = 32;
	public static final int STAGE_BATTLE_TEST = 33;
	public static final int STAGE_BATTLE_TEST_3 = 34;
	public static final int STAGE_ICON_TEST = 35;
	public static final int STAGE_LOCAL_MENU = 36;
	public static final int STAGE_COUNTRY_WAR_START = 50;
	public static final int STAGE_COUNTRY_WAR = 51;
	public static final int STAGE_TEAM_BOSS_START = 52;
	public static final int STAGE_TEAM_BOSS = 53;
	public static final int STAGE_ARENA_START = 54;
	public static final int STAGE_ARENA = 55;
	public static final int STAGE_NEW_ESCORT_START = 56;
	public static final int STAGE_NEW_ESCORT = 57;
	public static final int STAGE_SKY_ARENA_START = 58;
	public static final int STAGE_SKY_ARENA = 59;
	public static final int STAGE_WORLD_MAP = 60;
	public static final int STAGE_COUNTRY_BOSS_START = 61;
	public static final int STAGE_COUNTRY_BOSS = 62;
	public static final int STAGE_ADVERTISEMENT_START = 63;
	public static final int STAGE_ADVERTISEMENT = 64;
	public static final int STAGE_IMG_CHECK = 65;
	public static final int STAGE_LOGIN_LOTTERYDRAW_START = 66;
	public static final int STAGE_LOGIN_LOTTERYDRAW = 67;
	public static final int STAGE_ARENA_NEW_START = 68;
	public static final int STAGE_ARENA_NEW = 69;
	public static final int STAGE_ARENA_NEW_BATTLE = 70;
	public final static int STAGE_GUESS_GAME = 72;
	public final static int STAGE_WATERPIPE_GAME = 73;
	public static final int STAGE_ERROR = 127;
	public static final int STAGE_QUIT = 99;

	/**
	 * Marks "no pointer event" in the packed pointer fields. Only the sign bit is set, while a
	 * packed point (x | y << 15) with both coordinates in 0..32767 leaves that bit clear, so the
	 * two never collide.
	 */
	public static final int POINTER_NO = 0x80000000; // 无按键事件

	/**
	 * Lower and upper bounds, in ms, handed to Tool.sumValue together with the negated time a pass
	 * took, when run() computes the sleep after each frame.
	 */
	public static final int MIN_SLEEP_TIME = 5;

	public static final int SLEEP_TIME = 65;

	/*** END CONSTANT DEFINITION ****/

	/**** VARIABLE DEFINITION ****/
	public static Graphics g = null;

	/**
	 * Logo picture shown by STAGE_LOGO; it stays null when a PNG fails to load, and then nothing
	 * is painted for it.
	 */
	private Image gImg = null;

	/**
	 * Stage whose handler doStage runs; logic() switches it when a LOGIC step returns a new stage,
	 * running CLEAN before the switch and INIT after.
	 */
	public static int gStage = STAGE_LOGO;

	/**
	 * Key code for the next logic pass: logic() copies it as the handler's index and sets it to 0,
	 * so each press is handled once, while pressingkey stays set until keyReleased.
	 */
	public static int gkey = 0; // record key to process

	public static int pressingkey = 0; // record key pressed

	/**
	 * Holds 42 << 8 (10752) after a '*' press while waiting for a second key, which keyPressed
	 * merges into one code; gAltTime records when '*' went down.
	 */
	static int gAltKey = 0; // status of alt key

	static long gAltTime = 0; // time move to second key

	// 当on release/on repeat只触发一次时，on dragged如按下按键始终未释放会一直触发
	public static int pointDraggedFlag = POINTER_NO;

	public static int pointPressedFlag = POINTER_NO;

	public static int pointReleasedFlag = POINTER_NO;

	public static int pointRepeatedFlag = POINTER_NO;

	/** The touches given since the last logic pass began; the next pass takes them (takeTouches). */
	private static int touchPressed = POINTER_NO, touchDragged = POINTER_NO, touchReleased = POINTER_NO;
	/**
	 * Guards the touch buffers, which the pointer callbacks write and takeTouches drains, so no
	 * event can slip in between reading a buffer and resetting it.
	 */
	private static final Object touchLock = new Object();

	/**
	 * When the current key or touch went down; isKeyRepeatePress and isPointerRepeatePress report
	 * a hold once 500 ms have passed since this time.
	 */
	private static long pointRepeatedStartTime;

	public static GameCanvas instance;

	public static ListPlayer[] playerlist = null;

	public static final int PAGE_NUM_PLAYER_LIST = 3;

	/**
	 * Page count of allPlayerList at PAGE_NUM_PLAYER_LIST (3) per page, rounded up in doCharList;
	 * gCurPage is the zero-based page shown.
	 */
	public static byte gMaxPage = 0;

	public static byte gCurPage = 0; // 分页相关参数

	public static Vector allPlayerList;
	public static BattleAniEngine battleAni;

	public static Battle battle;
	public static Vector vNewAreanbattle;

	public static CountryWar countryWar;

	public static TeamBoss teamBoss;

	public static Arena arena;
	
	public static NewArena newArena;

	public static SkyArena skyarena;

	public static GuessGame guessGame;
	public static WaterPipeGame waterPipeGame;

	public static CountryBoss countryBoss;

	public static Advertisement advertisement;
	public static Advertisement advertisementgame;

	public static LoginLotteryDraw loginLotteryDraw;

	/**
	 * Shared step counter: doGameLogo uses it as the number of the logo file on screen, and other
	 * stages set it to 0 or -1 on INIT or CLEAN.
	 */
	public static int gAction;

	/**
	 * Non-null while an escort runs; doWorld then hands logic and painting to it instead of the
	 * world panel, and doMapLogic stops the map.
	 */
	static Escort escort = null;

	/**
	 * Frame count raised on each pass of run(); it restarts at 0 once it passes 9999 and drives
	 * the isMotion toggle.
	 */
	public static int gCounter = 0;

	/** 帧的状态标志：0帧、1帧 */
	public static int isMotion = 0;

	public static long gTime = 0;

	/**
	 * True until the first stage's INIT in run() has finished. Until then paint only fills the
	 * screen black and the pointer callbacks drop their events.
	 */
	private static boolean isInitialize = true;

	/**
	 * Shared loading panel from getLoadingUI. Stages set it to null when they take over the
	 * screen, so the next loading stage builds a fresh one. While it exists, paint leaves out the
	 * request-waiting indicator.
	 */
	private static UIHandler loadingUI = null;

	/** 游戏公告 */
	public static String gameNotice = null;

	/** 字符串变量 **/
	public static String gString;

	/** 战斗消息 **/
	public static String battleRewardMessage = null;

	/** 世界显示消息 **/
	private static String worldShowTitle = null;
	private static String worldShowMessage = null;
	private static String worldShowLoginRewardMessage = null;

	/** 帧控 */
	public static int stageCounter;

	/** 是否展现游戏广告框 **/
	public static boolean isshowgamead = false;
	public static boolean isshowloginad = true;

	/**
	 * Step codes passed to doStage and every stage handler: INIT (1) on entering a stage, LOGIC
	 * (2) once per pass, CLEAN (3) on leaving, PAINT (4) from paint.
	 */
	private static final int LOGIC = 2;
	private static final int PAINT = 4;
	public static final int INIT = 1;
	private static final int CLEAN = 3;
	/**
	 * doGameLogo shows each logo for at least DELAY_LOGO ms. Because gAction starts at -1, it
	 * reads /logo/0.png up to /logo/<LOGO_NUM>.png.
	 */
	private static final int DELAY_LOGO = 2000;
	private static final int LOGO_NUM = 3;

	/**
	 * Pass counter for doBattleTestSee: a stored arena round is replayed once it exceeds 150, and
	 * after the queue empties the stage returns to the arena once it exceeds 75.
	 */
	public static int eranaBattlecount = 0;

	/**** END VARIABLE DEFINITION ****/
	/**
	 * 世界消息状态
	 */
	private static int worldEventFlag = 0;
	/**
	 * Bits for worldEventFlag. They are set through setWorldEventFlag, and the LOGIC step of the
	 * world or activity stages acts on them and then clears them together.
	 */
	public static final int WORLD_FLAG_TURIST_REGISTER = 0x0000001;
	public static final int WORLD_FLAG_UPDATE_ICON = 0x0000002;
	public static final int WORLD_FLAG_UPDATE_INFO = 0x0000004;

	/**
	 * URL that run() opens after shutdown when it is non-empty; set by quitGameAndGoUrl.
	 */
	private static String wapUrl;
	private static final int ANDROID_CALL_BACK_TYPE_BACK_MENU = 0x01;
	/**
	 * Bit set of callback requests, recorded by setAndroidBackListener and consumed by
	 * logicCallBack at the start of the next logic pass.
	 */
	private static int statusCallBack = 0;

	public static String screen = null;

	/**
	 * Full-screen mode is set before the size is read, since getWidth and getHeight report the
	 * area available in the current mode.
	 */
	public GameCanvas() {
		// 设置全屏
		this.setFullScreenMode(true);
		// 这是取得屏的宽度和高度
		SCREEN_WIDTH = getWidth();
		SCREEN_HEIGHT = getHeight();
		ZoomHandler.init();

		SCREEN_HALF_WIDTH = SCREEN_WIDTH / 2;
		SCREEN_HALF_HEIGHT = SCREEN_HEIGHT / 2;
		// 程序界面大小 为屏的大小
		GameView.uiMaxWidth = SCREEN_WIDTH;
		GameView.uiMaxHeight = SCREEN_HEIGHT;
		WorldMessage.getInstance();

		// The optional "cp" application property becomes GameWorld.CP_ID, parsed with 0 passed to
		// Tool.parseInt as the fallback and narrowed to a short. When the property is absent,
		// CP_ID keeps its prior value.
		String cp = GameMIDlet.instance.getAppProperty("cp");
		if (!Tool.isNullText(cp)) {
			GameWorld.CP_ID = (short) Tool.parseInt(cp.trim(), 0);
		}
	}

	/**
	 * A next page exists only with more than one page and the current page before the last one;
	 * e.g. with 3 pages this is true on pages 0 and 1.
	 */
	public static boolean isHasNextPage() {
		return gMaxPage > 1 && gCurPage < gMaxPage - 1;
	}

	public static boolean isHasPrevPage() {
		return gMaxPage > 1 && gCurPage > 0;
	}

	/**
	 * Moves one page forward and rebuilds playerlist. On the last page it shows an alert instead,
	 * leaves gCurPage unchanged and returns false.
	 */
	public static boolean nextPlayerListPage() {
		if (!isHasNextPage()) {
			UIHandler.alertMessage("Đã là trang cuối! ");
			return false;
		}

		gCurPage += 1;
		getCurPagePlayerList();
		return true;
	}

	public static boolean prevPlayerListPage() {
		if (!isHasPrevPage()) {
			UIHandler.alertMessage("Đã là trang đầu!");
			return false;
		}

		gCurPage -= 1;
		getCurPagePlayerList();
		return true;
	}

	/**
	 * Copies the slice [gCurPage*3, gCurPage*3+3) of allPlayerList into a fresh 3-slot array; e.g.
	 * page 1 takes elements 3, 4 and 5. On a short last page the unused slots stay null. When
	 * allPlayerList is null nothing happens and playerlist keeps its old contents.
	 */
	private static void getCurPagePlayerList() {
		if (allPlayerList == null) {
			return;
		}
		int srcIndex = gCurPage * PAGE_NUM_PLAYER_LIST;
		int dstIndex = srcIndex + PAGE_NUM_PLAYER_LIST;
		playerlist = new ListPlayer[PAGE_NUM_PLAYER_LIST];
		int count = 0;
		for (int i = 0; i < allPlayerList.size(); i++) {
			if (i < srcIndex || i >= dstIndex) {
				continue;
			}

			if (count >= playerlist.length) {
				break;
			}

			ListPlayer tmpListPlayer = (ListPlayer) allPlayerList.elementAt(i);
			playerlist[count] = tmpListPlayer;
			count++;
		}

		// 上次登录的角色排到首位
		sortCharListPlayer(GameWorld.lastPlayerID);
	}

	/**
	 * Counts only the filled slots of the current page, so a last page holding one character gives
	 * 1 although the array has 3 slots; gives 0 when no page is built.
	 */
	public static int countCharListPlayer() {
		int count = 0;
		if (playerlist == null) {
			return count;
		}

		for (int i = 0; i < playerlist.length; i++) {
			if (playerlist[i] == null) {
				continue;
			}
			count++;
		}
		return count;
	}

	public static ListPlayer getCharListPlayer(int index) {
		if ((playerlist == null) || (index < 0) || (index >= playerlist.length)) {
			return null;
		}
		return playerlist[index];
	}

	/**
	 * 选取指定ID的角色排到按钮1
	 * 
	 */

	public static void sortCharListPlayer(int id) {
		// Swaps the first slot holding id into slot 0 and stops, so the character displaced from
		// slot 0 takes the old slot. With no match, or with the match already in slot 0, the order
		// is unchanged. Only the current page is searched.
		if (playerlist == null) {
			return;
		}

		for (int i = 0; i < playerlist.length; i++) {
			ListPlayer chkPlayer = playerlist[i];

			if ((chkPlayer == null) || (chkPlayer.getId() != id)) {
				continue;
			}

			if (i != 0) {
				ListPlayer tmpPlayer = playerlist[0];
				playerlist[0] = playerlist[i];
				playerlist[i] = tmpPlayer;
			}
			return;
		}
	}

	public static boolean isEscortStatus() {
		return escort != null;
	}

	/**
	 * The escort UI is removed from the map before escort is dropped, and the player info panel is
	 * refreshed last, when isEscortStatus already reports false. gameMap and myPlayer may each be
	 * null here.
	 */
	public static void clearEscort() {
		if (GameWorld.gameMap != null) {
			GameWorld.gameMap.clearEscortUI();
		}
		escort = null;
		if (GameWorld.myPlayer != null) {
			GameWorld.myPlayer.clearFightPower();
		}
		UIHandler.updateWorldPlayerInfoUI();
	}

	/**
	 * Type 0 keeps escort as given. Type 1 needs a NewEscort instance, since the cast throws
	 * ClassCastException otherwise. Any other type leaves escort untouched and only refreshes the
	 * player info panel. Both known types need GameWorld.gameMap to be non-null.
	 */
	public static void createEscort(Escort escort, byte type) {
		switch (type) {
		case 0:
			GameCanvas.escort = escort;
			GameWorld.gameMap.createEscortUI(escort);
			break;
		case 1:
			GameCanvas.escort = (NewEscort) escort;
			GameWorld.gameMap.createNewEscortUI(escort);
			break;
		}
		UIHandler.updateWorldPlayerInfoUI();
	}

	public static Escort getEscort() {
		return escort;
	}

	/**
	 * 游戏主循环
	 */
	public void run() {
		// Painted while isInitialize is still true, so this first frame is plain black.
		doRepaint();
		// INIT of the starting stage runs before the loop; paint and pointer input are enabled
		// only after it.
		doStage(gStage, INIT, 0);
		isInitialize = false;
		int sleepTime = 0;
		while (gStage != STAGE_QUIT) {
			try { // 执行逻辑的时间记录
				long beforeTime = System.currentTimeMillis();

				gCounter += 1;
				// Every 8th frame flips isMotion between 0 and 1, e.g. at counts 8, 16 and 24,
				// giving a two-phase animation beat.
				if ((gCounter & 0x0007) == 0) {
					isMotion = 1 - isMotion;
				}
				// At 10000 the counter restarts at 0, so the flips continue in steps of 8 from
				// there.
				if (gCounter > 9999) {
					gCounter = 0;
				}
				logic();
				doRepaint();
				// 执行完逻辑的时间记录
				long afterTime = System.currentTimeMillis();
				// Negated time spent on logic and painting; a 20 ms pass gives -20, which goes to
				// Tool.sumValue with the 65 ms budget and the 5..65 ms limits.
				sleepTime = (int) -(afterTime - beforeTime);
				sleepTime = Tool.sumValue(SLEEP_TIME, sleepTime, MIN_SLEEP_TIME, SLEEP_TIME);
				Tool.sleep(sleepTime);
			} catch (Exception e) {
				Form form = new Form("Vận hành lỗi");
				form.append(e.toString());
				GameMIDlet.display.setCurrent(form);
				return;
			}
		}
		// Shutdown order after STAGE_QUIT: save settings, close the connection, stop the worker
		// and HTTP threads, open wapUrl if one is set, then tell the MIDlet it is destroyed.
		GameStore.saveSystem();
		MsgHandler.closeConnect();
		// 关闭Worker
		Worker.closeWorker();
		// 关闭Http线程
		HttpThread.closeHttpThread();
		if (!Tool.isNullText(wapUrl)) {
			// Waits 200 ms before asking the platform to open the URL; the MIDlet is destroyed
			// right after that request.
			Tool.sleep(200);
			Tool.platformRequest(wapUrl);
		}
		GameMIDlet.instance.notifyDestroyed();
	}

	/**
	 * 退出游戏，并且跳转到指定url
	 * 
	 * @param url
	 */
	public static void quitGameAndGoUrl(String url) {
		// The URL is stored before the stage change, so run() finds it once its loop ends on
		// STAGE_QUIT.
		wapUrl = url;
		GameWorld.changeStage(STAGE_QUIT);
	}

	/**
	 * True when another Displayable, such as a Form, is on screen instead of this canvas;
	 * doMapLogic pauses the map in that case.
	 */
	public boolean isInForm() {
		return (GameMIDlet.display.getCurrent() != this);
	}

	/**
	 * 执行逻辑
	 */
	public void logic() {
		// Touches buffered since the previous pass become the pointer flags first, so every step
		// below sees the same input.
		takeTouches();
		if (logicCallBack()) {
			// Purchase data recorded by doGoogleCheck is uploaded here, on the game loop thread.
			// If IabHelper.unVerifiedInfo holds entries, its first two elements replace the
			// recorded pair and are removed. The signed data goes up first as datatype 1, and the
			// signature follows as datatype 2 only when every chunk of the first upload was
			// accepted. One random key serves both uploads, and the flag is cleared whatever the
			// outcome.
			if (isGooglePaySignCheck) {
				Vector v = IabHelper.unVerifiedInfo;
				if (!v.isEmpty()) {
					try {
						doGoogleCheck((String) v.elementAt(0), (String) v
								.elementAt(1));
						v.removeElementAt(0);
						v.removeElementAt(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				datatype = 1;
				key = Tool.rand(32761);
				if (doGoogleSpiltCheck(signedData)) {
					datatype = 2;
					doGoogleSpiltCheck(signature);
				}
				isGooglePaySignCheck = false;
			}
			MsgHandler.doSocketHeart();
			GameWorld.doGuide();
			for (int i = 0; i < 7; i++) {
				if (GameView.vipSprite[i] != null) {
					GameView.vipSprite[i].action();
				}
			}
			if (GameView.superQQSprite != null) {
				GameView.superQQSprite.action();
			}
			Advertisement.doClearGameAd();
			WorldMessage.logic();
			UIHandler.logic();
			// The key is captured and cleared before the stage runs, so a key arriving during this
			// pass waits for the next one.
			int tempStage = gStage;
			int tempKey = gkey;
			gkey = 0;
			tempStage = doStage(gStage, LOGIC, tempKey);
			// 界面间跳转触发，执行切换step
			if ((tempStage != STAGE_NO_CHANGE) && (tempStage != gStage)) {
				doStage(gStage, CLEAN, 0);
				gStage = tempStage;
				doStage(gStage, INIT, 0);
			}
			// A released touch ends the gesture: all four pointer flags are reset after the pass,
			// so the same tap is not handled twice.
			if (pointReleasedFlag != POINTER_NO) {
				cleanPointerKey();
			}
		}
	}

	/**
	 * 按状态分发各界面的初始化、逻辑、清理与绘制
	 * 
	 * @param gStage
	 * @param drawStage
	 * @param index
	 * @return 需要切换到的状态，0为不切换
	 */
	public int doStage(int gStage, int drawStage, int index) {
		// Network messages are handled before any stage logic, and the global control list may
		// then demand another stage. When it does, that stage is returned and the current
		// handler's LOGIC step is skipped for this pass.
		if (drawStage == LOGIC) {
			MsgHandler.handleMessages();
			int tempStage = GameWorld.executeGlobalControlList();
			if ((tempStage != STAGE_NO_CHANGE) && (tempStage != gStage)) {
				return tempStage;
			}
			// While a GameForm is open it gets this pass's logic, and gkey, pressingkey and the
			// pointer flags are cleared, so the stage beneath cannot read them. The key already
			// captured in index is still passed to the stage.
			if (GameForm.currentForm != null) {
				GameForm.currentForm.logic();
				cleanKey();
				cleanPointerKey();
			}
		}
		switch (gStage) {
		case STAGE_LOGO:
			return doGameLogo(drawStage, index);
		case STAGE_INIT:
			return doGameInit(drawStage, index);
		case STAGE_TITLE_MOVIE:
			return doTitleMovie(drawStage, index);
		case STAGE_MAIN_MENU:
			return doMainMenu(drawStage, index);
		case STAGE_CHAR_LIST:
			return doCharList(drawStage, index);
		case STAGE_GAME_AREA_LINE:
			return doServerList(drawStage, index);
		case STAGE_LOGIN_WAIT:
			return doLoginWait(drawStage, index);
		case STAGE_JUMP_MAP_WAIT:
			return doJumpMapWait(drawStage, index);
		case STAGE_CONN_WORLD_CHECK:
		case STAGE_CONN_WORLD:
			return doConnWorld(drawStage, index, gStage == STAGE_CONN_WORLD_CHECK);
		case STAGE_LOGIN_MAP_IMAGE:
		case STAGE_MAP_IMAGE:
			return doMapImage(drawStage, index, gStage == STAGE_LOGIN_MAP_IMAGE);
		case STAGE_WORLD:
			return doWorld(drawStage, index);
		case STAGE_BATTLE_START:
			return doBattleStart(drawStage, index);
		case STAGE_BATTLE:
			return doBattle(drawStage, index);
		// These stages, like the two new-escort stages, have no handler, so every step returns 0.
		// Their own step draws nothing, and they stay until the global control list names another
		// stage.
		case STAGE_LOCAL_MENU:
		case STAGE_ICON_TEST:
			break;
		case STAGE_COUNTRY_WAR_START:
			return doCountryWarStart(drawStage, index);
		case STAGE_COUNTRY_WAR:
			return doCountryWar(drawStage, index);
		case STAGE_TEAM_BOSS_START:
			return doTeamBossStart(drawStage, index);
		case STAGE_TEAM_BOSS:
			return doTeamBoss(drawStage, index);
		case STAGE_ARENA_START:
			return doArenaStart(drawStage, index);
		case STAGE_ARENA:
			return doArena(drawStage, index);
		case STAGE_NEW_ESCORT_START:
			break;
		case STAGE_NEW_ESCORT:
			break;
		case STAGE_SKY_ARENA_START:
			return doSkyArenaStart(drawStage, index);
		case STAGE_SKY_ARENA:
			return doSkyArena(drawStage, index);
		case STAGE_WORLD_MAP:
			return doWorldMap(drawStage, index);
		case STAGE_COUNTRY_BOSS_START:
			return doCountryBossStart(drawStage, index);
		case STAGE_COUNTRY_BOSS:
			return doCountryBoss(drawStage, index);
		case STAGE_ADVERTISEMENT_START:
			return doAdvertisementStart(drawStage, index);
		case STAGE_ADVERTISEMENT:
			return doAdvertisement(drawStage, index);
		case STAGE_LOGIN_LOTTERYDRAW_START:
			return doLoginLotteryDrawStart(drawStage, index);
		case STAGE_LOGIN_LOTTERYDRAW:
			return doLoginLotterDraw(drawStage, index);
		case STAGE_ARENA_NEW_START:
			return doNewArenaStart(drawStage, index);
		case STAGE_ARENA_NEW:
			return doNewArena(drawStage, index);
		case STAGE_ARENA_NEW_BATTLE:
			return doBattleTestSee(drawStage, index);
		case STAGE_ERROR:
			return doError(drawStage, index);
		case STAGE_GUESS_GAME:
			return doGuessGame(drawStage, index);
		case STAGE_WATERPIPE_GAME:
			return doWaterPipeGame(drawStage, index);
		}
		return 0;
	}

	/*
	 * ---------------------- 普通游戏杂块流程 ----------------------
	 */

	/**
	 * <pre>
	 * 显示加载等待界面
	 * </pre>
	 */
	private static final void getLoadingUI(String prompt) {
		// The panel (UI type 218) is built once, and prompt only fills it at that time. Later
		// calls keep the earlier text until loadingUI is reset to null.
		if (loadingUI == null) {
			loadingUI = UIHandler.createUIFromXML(218);
			UIHandler.updateDataToLoginWaitUI(loadingUI, prompt, true);
			loadingUI.show();
		}

		// The panel is re-added only when something else is on top, which keeps a single copy on
		// the UI stack when a stage asks again.
		UIHandler topUI = UIHandler.getTopUI();
		if ((topUI == null) || (topUI.getType() != 218)) {
			UIHandler.addUI(loadingUI);
		}

		// The panel's frame size is handed to Advertisement on every call.
		if (loadingUI != null) {
			Advertisement.setUIWH(loadingUI.getFrameContainer().getW(), loadingUI.getFrameContainer().getH());
		}
	}

	/**
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doLoginWait(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			getLoadingUI(GameText.getText(25));
			stageCounter = 0;
			break;
		case LOGIC:
			// stageCounter makes the enter request go out once. This handler always returns 0, so
			// the stage changes only through the global control list checked in doStage.
			if (stageCounter == 0) {// 进入游戏发的信息
				MsgHandler.waitForRequest(MsgHandler.createPlayerEnterMsg(GameWorld.getPlayerID(),
						GameWorld.strImgCheck), 0x5A, 0xB4);
				stageCounter += 1;
			}
			break;
		case CLEAN:
			// Remembering the chosen character here lets the next character list put it in slot 0
			// through sortCharListPlayer; saveSystem then stores it.
			GameWorld.lastPlayerID = GameWorld.getPlayerID();
			GameStore.saveSystem();
			UIHandler.closeAllUI();
			break;
		case PAINT:
			GameView.clearScreen(g);
		}
		return 0;
	}

	public int doJumpMapWait(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			getLoadingUI(GameText.getText(25));
			stageCounter = 0;
			break;
		case LOGIC:
			// The prepared jumpMapMsg is sent again each pass until waitForRequest returns true;
			// after that stageCounter stays at 1. CLEAN drops the message.
			if ((stageCounter == 0) && MsgHandler.waitForRequest(MsgHandler.jumpMapMsg, 0x5A, 0xB4)) {
				stageCounter += 1;
			}

			break;
		case CLEAN:
			UIHandler.closeAllUI();
			MsgHandler.jumpMapMsg = null;
			break;
		case PAINT:
			GameView.clearScreen(g);
		}
		return 0;
	}

	public int doConnWorld(int drawStage, int index, boolean isImgCheck) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			getLoadingUI(GameText.getText(25));
			break;

		case LOGIC:
			// On an escort map while no escort is running, the image check is forced on; otherwise
			// the caller's choice stands, which is true for STAGE_CONN_WORLD_CHECK.
			isImgCheck = (!Define.isEscortMap(GameWorld.getCurMapID()) || isEscortStatus()) ? isImgCheck : true;
			// The world data request is built and sent on every LOGIC pass for as long as this
			// stage stays active.
			Message status = MsgHandler.createWorldDataMessage(0x40, isImgCheck);
			MsgHandler.waitForRequest(status, 0x5A, 0xB4);

			// Back to the world on the map already set up, unless the reply changes the stage.
			if (!GameWorld.isHaveGlobelControl(0x51) && (GameWorld.gameMap != null)
					&& GameWorld.gameMap.isTag((byte) 8)) {
				return STAGE_WORLD;
			}
			break;
		case CLEAN:
			UIHandler.closeAllUI();
			break;
		case PAINT:
			GameView.clearScreen(g);
		}
		return 0;
	}

	/** 地图image逻辑 */
	private final int doMapImageLogic() {
		// Without a map the stage stays put behind an error alert. During an escort the map is not
		// initialised again; in every other case the world stage follows.
		if (GameWorld.gameMap == null) {
			UIHandler.alertMessage(GameText.getText(14), "gameMap trống!", (byte) 5, true);
			return 0;
		}
		if (!isEscortStatus()) {
			GameWorld.gameMap.init();
		}
		return STAGE_WORLD;
	}

	/**
	 * 资源下载流程控制
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doMapImage(int drawStage, int index, boolean isImgCheck) {
		switch (drawStage) {
		case INIT:
			gAction = 0;
			stageCounter = 0;
			UIHandler.closeAllUI();
			getLoadingUI(GameText.getText(26));
			GameView.isLoading = true;
			FragmentData.checkCache();
			ResourceHandler.packImgData = ResourceHandler.loadPackageData("/map/", 1);
			MsgHandler.waitForRequest(MsgHandler.createWorldDataMessage(0x3C00, isImgCheck), 0x5A, 0xB4);

			break;
		case LOGIC:
			// Two passes: the first only changes the panel text, which the repaint at the end of
			// that pass puts on screen. The second runs the map setup and leaves for the world
			// stage, so the message is visible while the setup runs.
			if (stageCounter == 0) {
				UIHandler.updateDataToLoginWaitUI(loadingUI, "Đang tạo trường cảnh...", false);
				stageCounter += 1;
			} else if (stageCounter == 1) {
				stageCounter += 1;
				return doMapImageLogic();
			}
			break;
		case CLEAN:
			// Leaving clears any pending world refresh and the loading flag, releases page data,
			// checks the map cache and requests garbage collection.
			MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_NONE;
			GameView.isLoading = false;
			gAction = 0;
			UIHandler.closeAllUI();
			ResourceHandler.clearPageData();
			ResourceHandler.checkMapCache();
			System.gc();
			break;
		case PAINT:
			GameView.clearScreen(g);
		}
		return 0;
	}

	/**
	 * 人物列表控制
	 * 
	 * @param drawStage
	 * @return
	 */
	public int doCharList(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			GameWorld.setLoginSetting(true, 4);
			loadingUI = null;
			GameWorld.clearAllData();
			gAction = -1;
			UIHandler.closeAllUI();
			if (allPlayerList != null) {
				// Pages are rounded up: 7 characters give 7/3 = 2, plus 1 for the remainder, so 3
				// pages, and the list opens on page 0.
				gMaxPage = (byte) (allPlayerList.size() / PAGE_NUM_PLAYER_LIST);
				if ((allPlayerList.size() % PAGE_NUM_PLAYER_LIST) > 0) {
					gMaxPage += 1;
				}
				gCurPage = 0;
			}
			getCurPagePlayerList();
			// 人物列表控制
			UIHandler handler = UIHandler.createUIFromXML(216);
			handler.setDefaultListener();
			handler.show();
			UIHandler.addUI(handler);
			UIHandler.updateDataToPlayerListUI(handler);
			// When the first page holds no character, the creation flow opens straight away.
			if (countCharListPlayer() <= 0) {
				UIAction.doPlayerListCreate(0);
			}

			break;
		case CLEAN:
			// Both lists are dropped on leaving. If allPlayerList is still null at the next INIT,
			// the page counters keep their old values and no page is built.
			playerlist = null;
			allPlayerList = null;
			System.gc();
			gAction = 0;
			break;
		case PAINT:
			GameView.clearScreen(g);

		}
		return 0;
	}

	/**
	 * <pre>
	 * 游戏Logo状态控制
	 * </pre>
	 */
	private int doGameLogo(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			// Starting at -1 makes the first advance below read /logo/0.png.
			gAction = -1;
			GameStore.readSystem();
			if (!GameStore.isFirstInstance) {
				GameWorld.doPushFirstInstance();
			}
			break;
		case LOGIC:
			// Without a network connection an alert is shown and the logos do not advance; both
			// the check and the alert repeat every pass until the connection is back.
			if (!com.belteria.common.Tool.doNetWorking()) {
				UIHandler.alertMessage(GameText.getText(15), "Hãy kiểm tra đường truyền",
						3, (byte) 103, false);
				break;
			}
			// Any key skips the logos. Once gAction reaches LOGO_NUM, LOGIC leaves for STAGE_INIT
			// after the last logo's delay has passed.
			if ((index > 0) || ((gAction >= LOGO_NUM) && (System.currentTimeMillis() > gTime))) {
				// Only positive key codes reach this exit, so the negative soft-key codes -6 and
				// -7 never skip the logos.
				return STAGE_INIT;
			}
			if (System.currentTimeMillis() <= gTime) {
				break;
			}
			// 跳过读取失败的logo图片
			do {
				// Example: at gAction 0 a missing 1.png sends the loop straight on to 2.png, and
				// each attempt sets a new 2000 ms deadline in gTime. If the last file is missing,
				// gAction still reaches LOGO_NUM with gImg null, so no logo is painted until that
				// deadline passes and STAGE_INIT follows.
				if (gAction < LOGO_NUM) {
					gAction += 1;
					gImg = null;
					gImg = Utilities.readPNGFile("/logo/" + gAction + ".png");
					gTime = System.currentTimeMillis() + DELAY_LOGO;
				}
			} while (((gAction < LOGO_NUM)) && (gImg == null));
			break;
		case CLEAN:
			gImg = null;
			gAction = 0;
			System.gc();
			break;
		case PAINT:
			if (gImg != null) {
				g.setColor(0x0000);
				// The logo numbered 1, the second one shown, is drawn on white; all the others are
				// drawn on black.
				if (gAction == 1) {
					g.setColor(0xFFFFFF);
				}
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.drawImage(gImg, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
		return 0;
	}

	/**
	 * <pre>
	 * 初始化游戏状态控制
	 * </pre>
	 */
	public int doGameInit(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			// gStage already names STAGE_INIT when this runs, so the repaint shows the loading
			// screen before the slow loading below.
			doRepaint();
			ResourceHandler.loadAllIDList();
			GameView.initImage();
			GameMap.initGameMapData(); // 地图开始
			GameStore.readSystem();

			// 获取游戏版本信息
			String buildVersion = GameMIDlet.instance.getAppProperty("MIDlet-Version");
			if (!Tool.isNullText(buildVersion)) {
				GameWorld.buildVersion = buildVersion.trim();
			}

			// 获取机型标识
			String handset = GameMIDlet.instance.getAppProperty("handset");
			if (!Tool.isNullText(handset)) {
				GameWorld.handset = handset.trim();
			}

			// 获取退出跳转地址
			String quitUrl = GameMIDlet.instance.getAppProperty("quitUrl");
			if (!Tool.isNullText(quitUrl)) {
				GameWorld.quitUrl = quitUrl.trim();
			}
			break;
		case LOGIC:
			// This stage is left through GameWorld.changeStage rather than a return value; the
			// handler always returns 0.
			GameWorld.changeStage(STAGE_TITLE_MOVIE);// 进入开始菜单
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.drawLoading(g);
		}
		return 0;
	}

	/**
	 * 地图逻辑
	 * 
	 */
	private final void doMapLogic() {
		GameMap gameMap = GameWorld.gameMap;
		// The map's own logic pauses while any UI panel or Form is shown, or while an escort runs.
		if ((gameMap == null) || UIHandler.hasUI() || isInForm() || isEscortStatus()) {
			return;
		}
		gameMap.logic();
	}

	/**
	 * Sets or clears one bit, so several bits can be pending until a stage's LOGIC step handles
	 * and clears them all.
	 */
	public static void setWorldEventFlag(int flag, boolean isSet) {
		worldEventFlag = Tool.setBit(isSet, flag, worldEventFlag);
	}

	/**
	 * An empty message is ignored and keeps any message already set; a missing title falls back to
	 * GameText entry 15.
	 */
	public static void setWorldShowMsg(String title, String msg) {
		if (Tool.isNullText(msg)) {
			return;
		}
		worldShowTitle = Tool.isNullText(title) ? GameText.getText(15) : title;
		worldShowMessage = msg;
	}

	public static void clearWorldShowMsg() {
		worldShowTitle = null;
		worldShowMessage = null;
	}

	/**
	 * An empty message is ignored and keeps any pending one; doWorld shows the message and clears
	 * it on its next LOGIC pass.
	 */
	public static void setWorldShowLoginRewardMsg(String msg) {
		if (Tool.isNullText(msg)) {
			return;
		}
		worldShowLoginRewardMessage = msg;
	}

	public static void clearWorldShowLoginRewardMsg() {
		worldShowLoginRewardMessage = null;
	}

	/**
	 * 界面控制
	 * 
	 * 逻辑很多，并且包含了所有的按钮切换过程
	 * 
	 * @return
	 */
	public int doWorld(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			// Entering the world drops any finished battle and the activity objects, and resets
			// loadingUI so the next loading stage builds a fresh panel.
			cleanBattleData(); // 这里把数据都清空了
			countryWar = null;
			teamBoss = null;
			countryBoss = null;
			loadingUI = null;

			UIHandler.closeAllUI();

			AniResourceSave.doGetNewAniResource();

			// The world panel is static and built only on the first entry; later entries reuse it
			// and only refresh its data.
			if (WorldPanel.gameworldPanelUI == null) {
				WorldPanel.gameworldPanelUI = UIHandler.createUIFromXML(211);
				WorldPanel.gameworldPanelUI.setDefaultListener();
				WorldPanel.gameworldPanelUI.show();
				UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				WorldMessage.initWorldShowLocation(WorldPanel.gameworldPanelUI, true);
			}
			UIHandler.updateWorldPlayerInfoUI();
			UIHandler.updateWorldIconPoint();
			GameMap.initSmallMapWidth(WorldPanel.gameworldPanelUI);
			// World messages anchor to the escort UI during an escort, and to the world panel
			// otherwise.
			if (isEscortStatus()) {
				WorldMessage.initWorldShowLocation(GameWorld.getEscortUI(), false);
			} else {
				WorldMessage.initWorldShowLocation(WorldPanel.gameworldPanelUI, false);
			}
			MsgHandler.initMyPlayerSyncPosition();
			Advertisement.doLoadAd();
			UIHandler.upateDataToGameAdvertisement(WorldPanel.gameworldPanelUI);
			break;

		case LOGIC:
			// A pending refresh sends its request and ends this pass before any other world logic.
			// WORLD_REFLASH_BASE uses the full world data message, and any other type uses the
			// refresh message.
			if (MsgHandler.worldReflashType != MsgHandler.WORLD_REFLASH_NONE) {
				Message status;
				if (MsgHandler.worldReflashType == MsgHandler.WORLD_REFLASH_BASE) {
					status = MsgHandler.createWorldDataMessage(0x40, true);
				} else {
					status = MsgHandler.createWorldDataReflashMsg();
				}
				MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_NONE;
				MsgHandler.waitForRequest(status);
				UIHandler.updateWorldIconPoint();
				break;
			}
			/** 第一次进入世界 & 登陆提示 **/
			if (battleRewardMessage != null) {
				// Queued texts are shown once and then cleared: a battle reward first, then the
				// login reward question. After that comes either the pending world message or,
				// when none is set, the login lottery check, so the lottery never opens in the
				// same pass as that message.
				WorldMessage.addPointMsg(battleRewardMessage, 0);
				battleRewardMessage = null;
				GameWorld.checkOneKeyMissionFinish(false);
			}
			if (worldShowLoginRewardMessage != null) {
				GameWorld.doLoginRewardAsk(worldShowLoginRewardMessage);
				GameCanvas.clearWorldShowLoginRewardMsg();
			}
			if (worldShowMessage != null) {
				UIHandler.alertMessage(worldShowTitle, worldShowMessage, 3, (byte) 104, true);
				LoginLotteryDraw.isNeedCheck = false;
				GameCanvas.clearWorldShowMsg();
			} else {
				if (LoginLotteryDraw.LoginAlert()) {
					LoginLotteryDraw.isNeedCheck = false;
					LoginLotteryDraw.isHasOpen = true;
					LoginLotteryDraw.doEnter();
				}
			}
			// All pending world event bits are handled in one pass and then cleared together.
			if (worldEventFlag > 0) {
				if (Tool.isBit(WORLD_FLAG_TURIST_REGISTER, worldEventFlag)) {
					GameWorld.doModifyTourist(true, true);
				}
				if (Tool.isBit(WORLD_FLAG_UPDATE_INFO, worldEventFlag)) {
					UIHandler gameworldPanelUI = WorldPanel.gameworldPanelUI;
					// During an escort, player info goes to the escort UI instead of the world
					// panel.
					if ((isEscortStatus()) && (GameWorld.gameMap != null)) {
						gameworldPanelUI = GameWorld.gameMap.getEscortUI();
					}
					UIHandler.updateWorldPlayerInfoUI(gameworldPanelUI, (byte) 0, true);
				}
				if (Tool.isBit(WORLD_FLAG_UPDATE_ICON, worldEventFlag)) {
					UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
				}
				worldEventFlag = 0;
			}// 后面是关于地图和界面的逻辑控制
			doMapLogic();
			GameWorld.logicOtherModels();
			GameWorld.myPlayer.logicPlayer();
			// When logicNPCs returns true, the player's queued moves are discarded, and keys,
			// camera, escort and sync are skipped for this pass.
			if (GameWorld.logicNPCs()) {
				WorldPanel.myMoveVector.removeAllElements();
				break;
			}
			WorldPanel.handleKey(index, pressingkey);
			if (GameWorld.gameMap != null) {
				GameWorld.gameMap.setCameraToPlayer(GameWorld.myPlayer);
			}
			if (isEscortStatus()) {
				escort.logic();
			} else {
				MsgHandler.doSoftSync();
			}
			if (OnLineReWard.onLineReWardInit != null) {
				OnLineReWard.onLineReWardInit.doUpdateTime();
			}
			GuideManager.doCheckGuide();
			break;
		case CLEAN:
			break;
		case PAINT:
			// Nothing is drawn for the world unless GameView.forcePaintWorld is set. The layers
			// are the map, then weather, then either the escort or the player effect, world panel
			// and auto-move label.
			if (GameView.forcePaintWorld) {
				GameView.clearScreen(g);
				if (GameWorld.gameMap != null) {
					GameWorld.gameMap.draw(g, true); // 地图渲染
				}
				Weather.run(g);
				if (isEscortStatus()) {
					escort.paint(g);
				} else {
					GameView.drawMyPlayerEffect(g, GameWorld.myPlayer);
					if (WorldPanel.gameworldPanelUI != null) {
						WorldPanel.gameworldPanelUI.draw(g); // 渲染主界面
					}
					if (GameWorld.myPlayer.isAutoMove()) {
						g.setColor(0xFFFF00);
						g.drawString("Tự dò đường...", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.HCENTER
								| Graphics.TOP);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Clears both battle references; only when an animation engine exists is it cleared as well,
	 * followed by a garbage collection request.
	 */
	public static void cleanBattleData() {
		battle = null;
		vNewAreanbattle = null;
		if (battleAni != null) {
			battleAni.clear();
			battleAni = null;
			System.gc();
		}
	}

	/** 标题播放 */
	public int doTitleMovie(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			loadTipTitleImage();
			break;
		case LOGIC:
			// Any key, soft keys included since the test is != 0, or a released touch opens the
			// main menu.
			if ((index != 0) || (pointReleasedFlag != POINTER_NO)) {
				return STAGE_MAIN_MENU;
			}
			break;
		case CLEAN:
			// Only the tip background and the enter image are released. mainMenuBack stays loaded,
			// so loadTitleImage in doMainMenu finds it and skips reading the file again.
			GameView.mainTipMenuBack = null;
			GameView.mainTipEnter = null;
			System.gc();
			break;
		case PAINT:
			paintTipMainMenu(g);
			if(GameView.mainTipEnter != null){
				// Both text blocks are placed up from the bottom edge in multiples of the font
				// height, so their position follows the device font.
				GameView.drawText(g, 0xFFFFFF, "Chơi game lành mạnh\nĐề phòng lừa gạt\nSắp xếp thời gian chơi hợp lý\nTận hưởng cuộc sống lành mạnh\n",
						SCREEN_HALF_WIDTH, SCREEN_HEIGHT - 70 - (g.getFont().getHeight() * 10), Graphics.BOTTOM | Graphics.HCENTER);
				GameView.drawText(g,0xFFFFFF,"Trang chủ duy nhất của game:\nhttp://game.example",SCREEN_HALF_WIDTH,SCREEN_HEIGHT + 120 - (g.getFont().getHeight() * 10),Graphics.BOTTOM | Graphics.HCENTER);
			}
			break;
		}
		return 0;
	}

	private final void loadTitleImage() {
		if (GameView.mainMenuBack == null) {
			GameView.mainMenuBack = Utilities.readPNGFile("/common/ti.png");
		}
	}

	/**
	 * Each image is read only while still null, so returning to the title stage after CLEAN
	 * reloads just the two images CLEAN released.
	 */
	private final void loadTipTitleImage() {
		if (GameView.mainMenuBack == null) {
			GameView.mainMenuBack = Utilities.readPNGFile("/common/ti.png");
		}
		if (GameView.mainTipMenuBack == null) {
			GameView.mainTipMenuBack = Utilities.readPNGFile("/common/ti_tip.png");
		}
		if (GameView.mainTipEnter == null) {
			GameView.mainTipEnter = Utilities.readPNGFile("/common/ti_enter.png");
		}
		if (GameView.mainTipJin == null) {
			GameView.mainTipJin = Utilities.readPNGFile("/common/ti_18.png");
		}
	}

	/**
	 * 服务器列表画面
	 * 
	 */
	public int doServerList(int drawStage, int index) {
		// Builds its panels on INIT and frees the area list and the notices on CLEAN. It has no
		// LOGIC or PAINT step, so the stage itself draws nothing.
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			UIHandler.createServerListUI(); // 选区面板
			GameWorld.createLoginNoticeListUI(); // 创建公告列表面板
			break;

		case CLEAN:
			ServerInfo.gameAreaList = null;
			GameWorld.clearLoginNoticeList();
			break;
		}
		return 0;
	}

	/*
	 * ---------------------- 主流程 ----------------------
	 */

	/**
	 * <pre>
	 * 主界面
	 * </pre>
	 */
	public int doMainMenu(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			loadingUI = null;
			GameWorld.clearAllData();
			UIHandler.closeAllUI();
			loadTitleImage();
			// With a stored user name the login menu is shown; otherwise the main menu UI is
			// created.
			if (GameWorld.isHasUserName()) {
				UIHandler.createLoginMenuUI();
			} else {
				UIHandler.createMainMenuUI();
			}
			break;
		case CLEAN:
			// The title background is freed only here, so the title stage and the main menu share
			// one loaded copy.
			GameView.mainMenuBack = null;
			System.gc();
			break;
		case PAINT:
			paintMainMenu(g);
			break;
		}
		return 0;
	}

	private final void paintMainMenu(Graphics graphics) {
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		GameView.clearScreen(graphics);
		if (GameView.mainMenuBack != null) {
			// Anchor 3 is HCENTER | VCENTER, which centres the image on the screen.
			graphics.drawImage(GameView.mainMenuBack, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 3);
		}
		graphics.setColor(0xFFFFFF);
		GameView.drawBorderString(graphics, 0, 0xFFFFFF, "v" + GameWorld.buildVersion, SCREEN_WIDTH, 0, (Graphics.TOP | Graphics.RIGHT));
		GameView.drawBorderString(graphics, 0, 0xFFFFFF, "©2011 Example Studio", SCREEN_HALF_WIDTH, SCREEN_HEIGHT, (Graphics.BOTTOM | Graphics.HCENTER));
	}
	
	private final void paintTipMainMenu(Graphics graphics) {
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		GameView.clearScreen(graphics);
		if (GameView.mainTipMenuBack != null) {
			graphics.drawImage(GameView.mainTipMenuBack, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 3);
		}
		if (GameView.mainTipEnter != null) {
			// Anchor 33 is HCENTER | BOTTOM, so each image sits with its bottom edge at the given
			// y, 150 and 440 pixels above the screen bottom.
			graphics.drawImage(GameView.mainTipEnter, SCREEN_HALF_WIDTH, SCREEN_HEIGHT -150, 33);
		}
		if (GameView.mainTipJin != null) {
			graphics.drawImage(GameView.mainTipJin, SCREEN_HALF_WIDTH -50, SCREEN_HEIGHT -440, 33);
		}
	}

	/** 世界地图 **/
	public int doWorldMap(int drawStage, int index) {
		// Every step is delegated to WorldMap, with the pass's key code as its input.
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			break;
		case LOGIC:
			WorldMap.logic(index);
			break;
		case CLEAN:
			WorldMap.clean();
			break;
		case PAINT:
			WorldMap.paint(g);
			break;
		}
		return 0;
	}

	/** 竞技场 **/
	public int doArenaStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		// Decides on the first LOGIC pass. arena must be set before this stage is entered;
		// otherwise a chat message is added and the stage goes back to the world-connect check.
		case LOGIC:
			if (arena == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo trường đấu thất bại!");
				return STAGE_CONN_WORLD_CHECK;
			}
			return STAGE_ARENA;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 竞技场 **/
	public int doArena(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			// INIT reads arena.arenaUI without a check, so arena must be non-null on entry, which
			// doArenaStart verifies before switching here.
			UIHandler.updateWorldPlayerInfoUI(arena.arenaUI, (byte) 0, true);
			break;
		case LOGIC:
			if (arena != null) {
				arena.logic(index);
				// Every pending world event bit is cleared here, although only the info bit is
				// acted on.
				if (worldEventFlag > 0) {
					if (Tool.isBit(WORLD_FLAG_UPDATE_INFO, worldEventFlag)) {
						UIHandler.updateWorldPlayerInfoUI(arena.arenaUI, (byte) 0, true);
					}
					worldEventFlag = 0;
				}
				if (battleRewardMessage != null) {
					WorldMessage.addPointMsg(battleRewardMessage, 0);
					battleRewardMessage = null;
				}
			}
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (arena != null) {
				arena.paint(g);
			}
			break;
		}
		return 0;
	}

	/**
	 * 新竞技场
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doNewArenaStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// Same entry check as doArenaStart, applied to newArena.
			if (newArena == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo trường đấu thất bại!");
				return STAGE_CONN_WORLD_CHECK;
			}
			return STAGE_ARENA_NEW;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}
	
	/** 新竞技场 **/
	public int doNewArena(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			// Needs newArena to be non-null on entry, which doNewArenaStart has checked.
			UIHandler.updateWorldPlayerInfoUI(newArena.newArenaUI, (byte) 0, true);
			break;
		case LOGIC:
			if (newArena != null) {
				newArena.logic(index);
				
				if (worldEventFlag > 0) {
					if (Tool.isBit(WORLD_FLAG_UPDATE_INFO, worldEventFlag)) {
						UIHandler.updateWorldPlayerInfoUI(newArena.newArenaUI, (byte) 0, true);
					}
					worldEventFlag = 0;
				}
				if (battleRewardMessage != null) {
					WorldMessage.addPointMsg(battleRewardMessage, 0);
					battleRewardMessage = null;
				}
			}
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (newArena != null) {
				newArena.paint(g);
			}
			break;
		}
		return 0;
	}

	public static boolean isSkyArenaStatus() {
		return skyarena != null;
	}

	/**
	 * 天空最之战
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doSkyArenaStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// Same entry check as the other start stages, applied to skyarena.
			if (skyarena == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo Đấu Trường Thiên Không thất bại!");
				return STAGE_CONN_WORLD_CHECK;
			}
			return STAGE_SKY_ARENA;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 天空最之战 **/
	public int doSkyArena(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			break;
		case LOGIC:
			if (skyarena != null) {
				skyarena.logic(index);
				if (battleRewardMessage != null) {
					WorldMessage.addPointMsg(battleRewardMessage, 0);
					battleRewardMessage = null;
				}
			}
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (skyarena != null) {
				skyarena.paint(g);
			}
			break;
		}
		return 0;
	}

	/** 猜猜看   **/
	public int doGuessGame(int drawStage, int index){
		switch(drawStage){
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			// guessGame must be set before this stage is entered, since INIT reads its UI without
			// a check.
			UIHandler.updateWorldPlayerInfoUI(guessGame.guessGameUI, (byte) 0, true);
			break;
		case LOGIC:
			if (guessGame != null) {
				guessGame.logic(index);
			}
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (guessGame != null) {
				guessGame.paint(g);
			}
			break;
		}		
		return 0;
	} 

	/** 水管  **/
	public int doWaterPipeGame(int drawStage, int index){
		switch(drawStage){
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			// waterPipeGame must be set before this stage is entered, since INIT reads its UI
			// without a check.
			UIHandler.updateWorldPlayerInfoUI(waterPipeGame.waterPipeGameUI, (byte) 0, true);
			break;
		case LOGIC:
			if (waterPipeGame != null) {
				waterPipeGame.logic(index);
			}
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (waterPipeGame != null) {
				waterPipeGame.paint(g);
			}
			break;
		}		
		return 0;
		
	}
	/**
	 * 组队BOSS
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doTeamBossStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// Same entry check as the other start stages, applied to teamBoss.
			if (teamBoss == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo phó bản đoàn đội thất bại!");
				return STAGE_CONN_WORLD_CHECK;
			}
			return STAGE_TEAM_BOSS;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 组队boss **/
	public int doTeamBoss(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.updateWorldPlayerInfoUI();
			break;
		case LOGIC:
			if (teamBoss != null) {
				teamBoss.logic(index);
				if (worldEventFlag > 0) {
					if (Tool.isBit(WORLD_FLAG_UPDATE_INFO, worldEventFlag)) {
						UIHandler.updateWorldPlayerInfoUI(teamBoss.teamBossUI, (byte) 0, true);
					}
					worldEventFlag = 0;
				}
				if (battleRewardMessage != null) {
					WorldMessage.addPointMsg(battleRewardMessage, 0);
					battleRewardMessage = null;
				}
			}
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (teamBoss != null) {
				// Weather is drawn over the boss scene only while teamBoss exists.
				teamBoss.paint(g);
				Weather.run(g);
			}
			break;
		}
		return 0;
	}

	/**
	 * 广告框
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doAdvertisementStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// Same entry check as the other start stages, applied to advertisement.
			if (advertisement == null) {
				ChatMsg.addChatSystemMsg("Quảng cáo sơ khai hóa thất bại");
				return STAGE_CONN_WORLD_CHECK;
			}
			return STAGE_ADVERTISEMENT;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 广告框 **/
	public int doAdvertisement(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			break;
		case LOGIC:
			if (advertisement != null) {
				advertisement.logic(index);
			}
			break;
		case CLEAN:
			GameView.clearScreen(g);
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (advertisement != null) {
				advertisement.paint(g);
			}
			break;
		}
		return 0;
	}

	/**
	 * 登陆抽奖
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doLoginLotteryDrawStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			// The lottery UI is initialised on entry only when loginLotteryDraw exists; the next
			// LOGIC pass moves on to the lottery stage either way.
			if (loginLotteryDraw != null) {
				loginLotteryDraw.initUI();
			}
			break;
		case LOGIC:
			return STAGE_LOGIN_LOTTERYDRAW;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 登陆抽奖 **/
	public int doLoginLotterDraw(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			break;
		case LOGIC:
			if (loginLotteryDraw != null) {
				loginLotteryDraw.logic(index);
			}
			break;
		case CLEAN:
			GameView.clearScreen(g);
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (loginLotteryDraw != null) {
				loginLotteryDraw.paint(g);
			}
			break;
		}
		return 0;
	}

	/**
	 * 国家BOSS
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doCountryBossStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// Same entry check as the other start stages, applied to countryBoss.
			if (countryBoss == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo phó bản đoàn đội thất bại!");
				return STAGE_CONN_WORLD_CHECK;
			}
			return STAGE_COUNTRY_BOSS;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 国家BOSS **/
	public int doCountryBoss(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.updateWorldPlayerInfoUI();
			break;
		case LOGIC:
			if (countryBoss != null) {
				countryBoss.logic(index);
				if (worldEventFlag > 0) {
					if (Tool.isBit(WORLD_FLAG_UPDATE_INFO, worldEventFlag)) {
						UIHandler.updateWorldPlayerInfoUI(countryBoss.countryBossUI, (byte) 0, true);
					}
					worldEventFlag = 0;
				}
				if (battleRewardMessage != null) {
					WorldMessage.addPointMsg(battleRewardMessage, 0);
					battleRewardMessage = null;
				}
			}
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (countryBoss != null) {
				countryBoss.paint(g);
				Weather.run(g);
			}
			break;
		}
		return 0;
	}

	/** 阵营战 **/
	public int doCountryWarStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// This start stage also calls countryWar.init() before switching to the war stage.
			if (countryWar == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo War thất bại ");
				return STAGE_CONN_WORLD_CHECK;
			}
			countryWar.init();
			return STAGE_COUNTRY_WAR;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 阵营战 **/
	public int doCountryWar(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.updateWorldPlayerInfoUI();
			break;
		case LOGIC:
			if (countryWar != null) {
				countryWar.logic(index);
				if (worldEventFlag > 0) {
					if (Tool.isBit(WORLD_FLAG_UPDATE_INFO, worldEventFlag)) {
						UIHandler.updateWorldPlayerInfoUI(countryWar.countryWarUI, (byte) 0, true);
					}
					worldEventFlag = 0;
				}
			}
			break;
		case CLEAN:
			break;
		case PAINT:
			GameView.clearScreen(g);
			if (countryWar != null) {
				countryWar.paint(g);
			}
			break;
		}
		return 0;
	}

	/** 战斗控制流程 **/
	public int doBattleStart(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			UIHandler.closeAllUI();
			GameView.clearPointer();
			break;
		case LOGIC:
			// A missing battle is reported and the stage returns to the world. When battle exists,
			// the animation engine is created and the battle stage follows.
			if (battle == null) {
				ChatMsg.addChatSystemMsg("Khởi tạo battle thất bại ");
				return STAGE_CONN_WORLD_CHECK;
			}
			FragmentData.doBattleSpriteRequest();

			battleAni = new BattleAniEngine(battle, GameWorld.gameMap);
			// A pending guide-battle flag is consumed here, so only this battle gets the guide.
			if ((battleAni != null) && GameWorld.isLoginSetting(GameWorld.IS_GUIDE_BATTLE_DOING)) {
				GameWorld.setLoginSetting(false, GameWorld.IS_GUIDE_BATTLE_DOING);
				battleAni.setGuide();
			}
			return STAGE_BATTLE;
		case PAINT:
			GameView.drawLoading(g);
			break;
		}
		return 0;
	}

	/** 战斗控制流程 **/
	public int doBattle(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			loadingUI = null;
			break;
		case LOGIC:
			if (battleAni != null) {
				battleAni.logic(index);
			}
			break;
		case CLEAN:
			// On leaving, the player's battle buffers are reset, a request is sent to the server
			// and the pet's buffers are reset if a pet exists; all of this happens only when
			// myPlayer exists.
			if (GameWorld.myPlayer != null) {
				GameWorld.myPlayer.resetBattleBuffer();
				MsgHandler.sendRequest(new Message(11004));
				Player pet = (Player) GameWorld.myPlayer.getPet();
				if (pet != null) {
					pet.resetBattleBuffer();
				}
			}
			break;
		case PAINT:
			if (battleAni != null) {
				battleAni.paint(g);
			}
			break;
		}
		return 0;
	}

	/** 新竞技场战斗回放 **/
	public int doBattleTestSee(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			// The replay reuses the current battle and map. battle must be set on entry, because
			// the LOGIC step applies every stored round to it.
			battleAni = new BattleAniEngine(battle, GameWorld.gameMap);
			break;
		case LOGIC:
			// Every 151 passes (the counter resets to 0 once above 150), the oldest stored round
			// is applied: result, round timing, hp, mp and status for each listed position, and
			// its result controls. The animation is then rebuilt and the round removed from the
			// queue.
			eranaBattlecount++;
			if (eranaBattlecount > 150) {
				eranaBattlecount = 0;
				if ((vNewAreanbattle != null) && (vNewAreanbattle.size() > 0)) {
					NewArena tempNewArena = (NewArena) vNewAreanbattle.elementAt(0);
					if (tempNewArena != null) {
						battle.setBattleResult(tempNewArena.result);
						battle.round = tempNewArena.round;
						battle.roundEndTime = tempNewArena.planTime;
						battle.waitStatus = tempNewArena.waitStatus;
						battle.setRemoteWaiting(false);
						if ((tempNewArena.vplayer != null) && (tempNewArena.vplayer.size() > 0)) {
							for (int i = 0; i < tempNewArena.vplayer.size(); i++) {
								NewArena tempPlayer = (NewArena) tempNewArena.vplayer.elementAt(i);
								if (tempPlayer != null) {
									Player player = battle.getPlayerByPos(tempPlayer.pos);
									if (player != null) {
										player.hp = tempPlayer.hp;
										player.mp = tempPlayer.mp;
										player.bStatus = tempPlayer.bstatus;
									}
								}
							}
						}
						if ((tempNewArena.vresultControlList != null) && (tempNewArena.vresultControlList.size() > 0)) {
							for (int i = 0; i < tempNewArena.vresultControlList.size(); i++) {
								Control tempresultControl = (Control) tempNewArena.vresultControlList.elementAt(i);
								if (tempresultControl != null) {
									battle.addAniControl(tempresultControl);
								}
							}
						}
						battleAni.makeBattleAni();
						// A non-zero result updates durability and refreshes the icons and the
						// player info.
						if (tempNewArena.result != 0) {
							GameWorld.handleMyPlayerDurability(false, true);
							UIHandler.updateWorldIconPoint();
							UIHandler.updateWorldPlayerInfoUI();
						}
						vNewAreanbattle.removeElement(tempNewArena);
					}
				}
			}
			if (battleAni != null) {
				// With the queue empty the animation is told to end. Once the counter passes 75,
				// the stage returns to the new arena with its alert flag set and doEnter(true)
				// called.
				if ((vNewAreanbattle == null) || (vNewAreanbattle.size() < 1)) {
					battleAni.setEndCounter();
				}
				battleAni.logic(index);
			}
			// 战斗数据播放完后返回新竞技场
			if ((vNewAreanbattle == null) || (vNewAreanbattle.size() < 1)) {
				if (eranaBattlecount > 75) {
					GameWorld.changeStage(STAGE_ARENA_NEW);
					if (newArena != null) {
						newArena.isAlert = true;
					}
					NewArena.doEnter(true);
				}
			}
			break;
		case CLEAN:
			if (GameWorld.myPlayer != null) {
				GameWorld.myPlayer.resetBattleBuffer();
				MsgHandler.sendRequest(new Message(11004));
				Player pet = (Player) GameWorld.myPlayer.getPet();
				if (pet != null) {
					pet.resetBattleBuffer();
				}
			}
			break;
		case PAINT:
			if (battleAni != null) {
				battleAni.paint(g);
			}
			break;
		}
		return 0;
	}

	/**
	 * 错误界面
	 * 
	 * @param drawStage
	 * @param index
	 * @return
	 */
	public int doError(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			MsgHandler.closeConnect();
			UIHandler.closeAllUI();
			break;
		case LOGIC:
			// The alert reappears on any pass with no UI open, so closing it brings it back until
			// the stage changes. gString holds the text and is cleared on leaving.
			if (!UIHandler.hasUI()) {
				UIHandler.alertMessage(GameText.getText(14), gString, (byte) 5, true);
			}
			break;
		case CLEAN:
			gString = null;
			UIHandler.closeAllUI();
			break;
		}
		return 0;
	}

	public int doXXX(int drawStage, int index) {
		switch (drawStage) {
		case INIT:
			break;
		case LOGIC:
			break;
		case CLEAN:
			break;
		case PAINT:
			break;
		}
		return 0;
	}

	/** 刷新屏幕 **/
	public void doRepaint() {
		// Skipped while a GameForm is open. serviceRepaints blocks until paint has run, so each
		// loop pass finishes drawing before it sleeps.
		if (GameForm.currentForm == null) {
			this.repaint();
			this.serviceRepaints();
		}
	}

	/**
	 * 初始化时画黑屏，之后绘制当前状态、界面与提示
	 * 
	 */
	@Override
	public void paint(Graphics graphics) {
		// Before the first INIT completes, only the source-size area is filled black and no stage
		// code runs.
		if (isInitialize) {
			graphics.setColor(0x0000);
			graphics.fillRect(0, 0, ZoomHandler.SOURCE_WIDTH, ZoomHandler.SOURCE_HEIGHT);
		} else {
			// Drawing goes to the Graphics from ZoomHandler.getGraphics, kept in g for the stage
			// handlers; ZoomHandler.paint receives the canvas Graphics at the end.
			g = ZoomHandler.getGraphics();
			if (g.getFont() != Utilities.FONT) {
				g.setFont(Utilities.FONT);
			}
			// Layer order: stage, pointer NPC, bottom messages, UI panels, top messages, loading
			// overlay, request-waiting indicator, pointer and guide frame, with each later layer
			// covering the earlier ones.
			doStage(gStage, PAINT, 0);
			GameView.drawPointerNPC(g);
			WorldMessage.paintBottomUIMsg(g);
			UIHandler.drawAll(g);
			WorldMessage.paintUpUIMsg(g);
			if (GameView.isLoading) {
				GameView.drawLoading(g);
			}
			// The waiting indicator is left out while the loading panel exists.
			if (MsgHandler.isRequestWaiting && (loadingUI == null)) {
				MsgHandler.drawWaiting(g);
			}
			GameView.drawPointer(g);
			if (GameWorld.guideFrame != null) {
				GameWorld.guideFrame.draw();
			}
			ZoomHandler.paint(graphics);
		}
	}

	@Override
	protected void keyPressed(int keyCode) {
		// 左右软键直接记录
		if (keyCode == -6 || keyCode == -7) {
			// Soft keys bypass the direction mapping, the '*' combination and the hold timer.
			gkey = keyCode;
			pressingkey = keyCode;
			return;
		}
		// Direction and fire game actions are rewritten to the keypad codes 50, 54, 56, 52 and 53
		// (KEY_NUM2, 6, 8, 4 and 5), so handlers see one code per direction whichever key the
		// device uses.
		switch (getGameAction(keyCode)) {
		case UP:
			keyCode = 50;
			break;
		case RIGHT:
			keyCode = 54;
			break;
		case DOWN:
			keyCode = 56;
			break;
		case LEFT:
			keyCode = 52;
			break;
		case FIRE:
			keyCode = 53;
			break;
		}
		gkey = keyCode;
		pressingkey = keyCode;
		pointRepeatedStartTime = System.currentTimeMillis();
		// '*' followed within 500 ms by another key yields one combined code: 42 << 8 = 10752, and
		// with 5 (53) gkey becomes 10752 | 53 = 10805 while pressingkey is cleared. gAltKey is
		// reset after any second key, so a late second key is handled on its own.
		if (gAltKey == 0) {
			if (gkey == 42) { // 42=="*"
				gAltKey = (gkey << 8);
				gAltTime = System.currentTimeMillis();
			}
		} else {
			if ((System.currentTimeMillis() - gAltTime) < 500) { // 500=0.5s
				gkey = gAltKey | gkey;
				gAltTime = 0;
				pressingkey = 0;
			}
			gAltKey = 0;
		}
	}

	@Override
	protected void keyReleased(int keyCode) {
		// Only pressingkey is cleared; gkey keeps any press that a logic pass has not yet taken.
		pressingkey = 0;
	}

	/**
	 * True once a key has been held for at least 500 ms. The start time is reset by each non-soft
	 * key in keyPressed and by pointerPressed.
	 */
	public static boolean isKeyRepeatePress() {
		return ((pressingkey != 0) && ((System.currentTimeMillis() - pointRepeatedStartTime) >= 500));
	}

	@Override
	protected void pointerPressed(int x, int y) {
		// Touches are dropped until the first stage INIT has finished.
		if (isInitialize) {
			return;
		}

		// Screen coordinates are mapped through ZoomHandler and packed as x | y << 15; e.g. (100,
		// 200) gives 100 + 6553600 = 6553700.
		int vx = ZoomHandler.getZoomPointX(x);
		int vy = ZoomHandler.getZoomPointY(y);
		pointRepeatedStartTime = System.currentTimeMillis();
		// The repeat flag is set directly, outside the lock, and is cleared by pointerReleased,
		// clearRepeatedPress or cleanPointerKey.
		pointRepeatedFlag = (vx | (vy << 15));
		synchronized (touchLock) {
			touchPressed = (vx | (vy << 15));
		}
	}

	@Override
	protected void pointerDragged(int x, int y) {
		if (isInitialize) {
			return;
		}

		int vx = ZoomHandler.getZoomPointX(x);
		int vy = ZoomHandler.getZoomPointY(y);
		// Only the latest drag point since the last pass is kept.
		synchronized (touchLock) {
			touchDragged = (vx | (vy << 15));
		}
	}

	@Override
	protected void pointerReleased(int x, int y) {
		if (isInitialize) {
			return;
		}

		int vx = ZoomHandler.getZoomPointX(x);
		int vy = ZoomHandler.getZoomPointY(y);
		// Releasing ends any hold at once, before a logic pass sees the release.
		pointRepeatedFlag = POINTER_NO;
		synchronized (touchLock) {
			touchReleased = (vx | (vy << 15));
		}
	}

	/** Gives a pass the touches since the last one; a touch that comes while a pass runs waits for the next. */
	public static void takeTouches() {
		synchronized (touchLock) {
			// A buffer without a new touch leaves its flag as it was; the flags themselves are
			// cleared by cleanPointerKey, which logic() calls after a release. The buffers are
			// reset inside the same lock.
			pointPressedFlag = touchPressed != POINTER_NO ? touchPressed : pointPressedFlag;
			pointDraggedFlag = touchDragged != POINTER_NO ? touchDragged : pointDraggedFlag;
			pointReleasedFlag = touchReleased != POINTER_NO ? touchReleased : pointReleasedFlag;
			touchPressed = touchDragged = touchReleased = POINTER_NO;
		}
	}

	public static boolean isPointerRepeatePress() {
		return ((pointRepeatedFlag != POINTER_NO) && ((System.currentTimeMillis() - pointRepeatedStartTime) >= 500));
	}

	public static void clearRepeatedPress() {
		pointRepeatedFlag = POINTER_NO;
	}

	public static int getXFromPointer(int p) {
		// Keeps the low 15 bits; 6553700 gives 100, and POINTER_NO gives -1.
		return (p == POINTER_NO) ? -1 : (p & 0x7FFF);
	}

	public static int getYFromPointer(int p) {
		// Shifts out x and keeps the next 15 bits; 6553700 gives 200.
		return (p == POINTER_NO) ? -1 : ((p >> 15) & 0x7FFF);
	}

	public static void cleanKey() {
		gkey = 0;
		pressingkey = 0;
	}

	public static void cleanPointerKey() {
		pointPressedFlag = POINTER_NO;
		pointDraggedFlag = POINTER_NO;
		pointReleasedFlag = POINTER_NO;
		pointRepeatedFlag = POINTER_NO;
	}

	private static void setStatusCallBack(boolean isSet, int flag) {
		statusCallBack = Tool.setBit(isSet, flag, statusCallBack);
	}

	public static boolean isStatusCallBack(int flag) {
		return Tool.isBit(flag, statusCallBack);
	}

	/**
	 * Consumes a pending back-menu request by sending key -7 to the top UI. It always returns
	 * true, so the rest of logic() runs on every pass.
	 */
	private boolean logicCallBack() {
		if (isStatusCallBack(ANDROID_CALL_BACK_TYPE_BACK_MENU)) {
			setStatusCallBack(false, ANDROID_CALL_BACK_TYPE_BACK_MENU);
			doAndroidBackMenu();
		}
		return true;
	}

	/**
	 * With no UI open the request is dropped and false is returned.
	 */
	private static final boolean doAndroidBackMenu() {
		UIHandler topUI = UIHandler.getTopUI();
		if (topUI == null) {
			return false;
		}
		topUI.handleKey(-7);
		return true;
	}

	/**
	 * Only records the request; the key reaches the top UI on the next logic pass.
	 */
	public void setAndroidBackListener() {
		setStatusCallBack(true, ANDROID_CALL_BACK_TYPE_BACK_MENU);
	}

	public boolean isHasUI() {
		// Reports no UI while a request is waiting, and also when the top panel is type 213 or the
		// loading panel of type 218 built by getLoadingUI.
		if (MsgHandler.isRequestWaiting) {
			return false;
		}

		boolean isHas = UIHandler.hasUI();
		if (!isHas) {
			return isHas;
		}

		UIHandler topUI = UIHandler.getTopUI();
		if (topUI == null) {
			return isHas;
		}

		switch (topUI.getType()) {
		case 213:
			isHas = false;
			break;

		case 218:
			isHas = false;
			break;
		default:
			break;
		}
		return isHas;
	}
	
	public void switchAccountBack() {
		
	}
	
	String signedData;
	String signature;
	boolean isGooglePaySignCheck = false;
	
	public boolean doGoogleCheck(String signedData, String signature) {
		// Only stores the pair and raises the flag, and always returns true. The upload happens on
		// the next logic pass, and a newer call made before then replaces the pair.
		this.signedData = signedData;
		this.signature = signature;
		isGooglePaySignCheck = true;
		return true;
	}

	// 分包发送校验数据，每包400字符
	public boolean doGoogleSpiltCheck(String data) {
		// Sends data in 400-character chunks, one request each, and every chunk carries datatype,
		// key, chunk count, sequence number and total length. transtype marks the first chunk 1,
		// middle chunks 0 and the last -1, while a lone chunk goes with 1. E.g. 1000 characters
		// give [0,400) as 1, [400,800) as 0 and [800,1000) as -1 with seqNum 2. A refused non-last
		// chunk stops the upload with false; otherwise the last request's result is returned.
		transtype = 1;
		totleLength = data.length();
		// The chunk count is rounded up: 800 characters give exactly 2 chunks, 801 give 3.
		splitNum = (int) (totleLength / 400);
		if (totleLength % 400 > 0) {
			splitNum++;
		}

		int index = 0;
		int sindex = 0;
		int eindex = 400;
		if (splitNum != 1) {
			transtype = 1;

			for (index = 0; index < splitNum - 1; index++) {
				seqNum = index;
				this.data = data.substring(sindex, eindex);
				if (!MsgHandler.waitForRequest(MsgHandler.createGoogleCheck(datatype, transtype, key,
						splitNum, seqNum, totleLength, this.data)))
					return false;
				transtype = 0;
				sindex = eindex;
				eindex += 400;
			}
			transtype = -1;
			seqNum = splitNum - 1;
			this.data = data.substring(sindex);
		} else {
			transtype = 1;
			splitNum = 1;
			seqNum = 0;
			this.data = data;
		}
		return MsgHandler.waitForRequest(MsgHandler.createGoogleCheck(datatype, transtype, key, splitNum, seqNum, totleLength,
				this.data));
	}

	/**
	 * Upload state shared by doGoogleSpiltCheck and logic(). datatype is 1 for signed data and 2
	 * for the signature; key is drawn once per check and sent with every chunk of both uploads;
	 * the remaining fields describe the chunk being sent.
	 */
	int datatype;
	int key;
	int transtype = 1;
	int splitNum = 0;
	int seqNum = 0;
	int totleLength = 0;
	String data = "";
	
	/**
	 * 机子分辨率
	 * @return
	 */
	public String getResolutionAtJ2me(){
		// Reads the size from the static instance, which must be set; e.g. a width of 480 and
		// height of 800 give "480x800".
		int height = instance.getHeight();
		int width = instance.getWidth();
		return String.valueOf(width)+"x"+height;
	}
}
