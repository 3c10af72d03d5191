/*
 * Runs the team boss instance screen on the client: the server's start reply builds a TeamBoss,
 * which becomes GameCanvas.teamBoss and switches the stage. Each frame, logic drives input,
 * one-time and post-battle prompts, and a refresh request every five seconds, and paint draws the
 * UI, the player's sprite at the chosen boss, the timer and the counters. Static handlers apply
 * refresh, fight and end messages to that shared instance. The status bits link steps that happen
 * at different times: doFight_2 sets the fight-start bit, and logicOther opens the continue dialog
 * only once the exit bit is also set.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.Weather;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TeamBoss {
	/**
	 * Interval between refresh requests, in milliseconds.
	 */
	private static final int SYSN_TIME=5000;
	/**
	 * The status constants are distinct powers of two, so several can be held in status together
	 * through Tool's bit helpers.
	 */
	private static final int STATUS_FIRST_ENTER=1;
	public static final int STATUS_FIGHT_START=2;
	public static final int STATUS_FIGHT_EXIT=4;
	public static final int STATUS_FIGHT_FAIL=8;
	private int status;
	
	/**
	 * Starts at zero, so the first logic call sends a refresh right away.
	 */
	private long nextSysnTime;
	/**
	 * Absolute end time in milliseconds, made from the server's remaining duration plus the local
	 * clock.
	 */
	private long endTime;
	private int scoreSum;
	/**
	 * uiPos of the boss the player is fighting, or -1 while none is chosen; paint uses it to place
	 * the sprite and to show the choose prompt.
	 */
	private byte myPos;
	private Boss[] bossList=null;
	public UIHandler teamBossUI=null;
	public ImageSet imageSet=null;
	public ImageSet numSet=null;
	
	private Model spriteModel=null;

	
	public int[][] bossXY=null;
	/**
	 * Three anchors for the timer, the remaining boss total and the score, in that row order.
	 */
	public int[][] drawXY=new int[3][2];
	
	private static final byte IMG_BOSS_LEVEL1=0;
	private static final byte IMG_BOSS_LEVEL2=IMG_BOSS_LEVEL1+1;
	private static final byte IMG_BOSS_LEVEL3=IMG_BOSS_LEVEL2+1;
	private static final byte IMG_BOSS_LEVEL4=IMG_BOSS_LEVEL3+1;
	private static final byte IMG_BOSS_NONE=IMG_BOSS_LEVEL4+1;
	private static final byte IMG_BOSS_NUM=IMG_BOSS_NONE+1;
	
	/**
	 * Lower levels map to higher image indexes: level 25 gives IMG_BOSS_LEVEL4, 45 gives
	 * IMG_BOSS_LEVEL2 and 60 gives IMG_BOSS_LEVEL1. A null boss, or one with no groups left, gives
	 * IMG_BOSS_NONE.
	 */
	public static byte getImgByBoss(Boss boss){
		byte ret=IMG_BOSS_NONE;
		if(boss!=null&&boss.num>0){
			if(boss.level<=30)ret=IMG_BOSS_LEVEL4;
			else if(boss.level<=40)ret=IMG_BOSS_LEVEL3;
			else if(boss.level<=50)ret=IMG_BOSS_LEVEL2;
			else ret=IMG_BOSS_LEVEL1;
		}
		return ret;
	}
	
	private boolean isStatus(int id){
		return Tool.isBit(id, status);
	}
	public void setStatus(boolean isSet,int id){
	    status=Tool.setBit(isSet, id, status);
	}
	public Boss getBossByIndex(int index) {
		if(bossList==null||index<0||index>=bossList.length)return null;
		return bossList[index];
	}
	public Boss getBossByID(int id) {
		if(bossList==null)return null;
		for(int i=0;i<bossList.length;i++){
			Boss b=bossList[i];
			if(b!=null&&b.id==id)return b;
		}
		return null;
	}
	
	public Boss getBossByPos(int uiPos) {
		if(bossList==null)return null;
		for(int i=0;i<bossList.length;i++){
			Boss b=bossList[i];
			if(b!=null&&b.uiPos==uiPos)return b;
		}
		return null;
	}
	/**
	 * Null slots are skipped, so a list that is partly filled still sums.
	 */
	public int getAllBossNum(){
		int ret=0;
		if(bossList!=null){
			for(int i=0;i<bossList.length;i++){
				Boss b=bossList[i];
				if(b!=null)ret+=b.num;
			}
		}
		return ret;
	}
	
	public boolean isTimeOut(){
		return System.currentTimeMillis()> endTime;
	}
	
	/**
	 * Sets a random weather value between 1 and 5, then builds the UI before cloning the sprite.
	 */
	public void init(){
        Weather.update((byte)Tool.rand(1, 5));
		initUI();
		initSprite();
	}
	
	private void initUI(){
		try {
			// Any exception here is swallowed, so fields set after the failing step stay null;
			// paint and the input handlers check for null before use.
			teamBossUI=UIHandler.createUIFromXML(200);
			UIObject.getUIObj(teamBossUI).setTeamBoss(this);
			teamBossUI.setDefaultListener();
			teamBossUI.show();
			imageSet=ImageSet.createImageSet("/common/", (short)15);
			numSet=GameView.getImageSet(2001);
			UIHandler.updateWorldPlayerInfoUI();
			WorldMessage.initWorldShowLocation(teamBossUI, false);
			UIHandler.updateTeamBossUI(teamBossUI,true);
		} catch (Exception e) {
		}
	}
	private void initSprite(){
		try {
			Player myPlayer=GameWorld.myPlayer;
			if(myPlayer!=null){
				GameSprite temp=null;
				// Prefers the sprite of the model found by the player's leader ID and falls back
				// to the player's own sprite; the clone keeps this screen's animation apart from
				// the original.
				Model m=GameWorld.getModel(myPlayer.getLeaderID());
				if(m!=null){
					temp=m.getPlayerSprite();
				}
				if(temp==null){
					temp=myPlayer.getPlayerSprite();
				}
				spriteModel=new Model((byte)3);
				spriteModel.setDir((byte)1);
				spriteModel.setPlayerSprite(GameSprite.cloneSprite(temp));
				spriteModel.setAnimationByDir(false);
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * The fields must be read in the order the server writes them. A failure returns false and may
	 * leave bossList only partly filled; processTeamBoss then discards the instance.
	 */
	public boolean fromBytes(Message msg){
		boolean ret=false;
		try {
			endTime=msg.getInt()+System.currentTimeMillis();
			scoreSum =msg.getInt();
			myPos=-1;
			msg.getByte();//skipped field
			byte len=msg.getByte();
			bossList=new Boss[len];
			for(int i=0;i<len;i++){
				bossList[i]=Boss.fromBytesByTeamBoss(msg);
			}
			ret=true;
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Only a released pointer counts; a coordinate of -1 means there was no release this frame.
	 */
	public boolean handleMouse(){
		boolean ret=false;
		if(teamBossUI!=null){
			int x=GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
			int y=GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
			if(x!=-1&&y!=-1){
				GameView.setPointer(x, y, 1);
				GContainer frameContainer = teamBossUI.getFrameContainer();
				if (frameContainer != null) {
					GWidget w= frameContainer.searchPressGWidget(x, y);
					if (w != null) {
						teamBossUI.setActionGWidget(w);
						UIHandler.setWindowFoucsGWidget(w);
						teamBossUI
								.notifyLayerAction(0);
						ret=true;
					}
				}
			}
		}
		return ret;
	}
	
	public boolean handleKey(int btop){
		boolean ret=false;
		if(teamBossUI==null)return ret;
		teamBossUI.handleKey(btop);
		ret=true;
		return ret;
	}
	
	/**
	 * Order per frame: sprite animation, prompts, pointer, keys, then refresh. The refresh is
	 * skipped while the HTTP connection is busy, and the timer is not reset in that case, so it is
	 * retried next frame.
	 */
	public void logic(int btop){
		if(spriteModel!=null){
			spriteModel.logic();
		}
		logicOther();
		handleMouse();
		handleKey(btop);
		//同步请求刷新
    	if(MsgHandler.httpConn!=null&&MsgHandler.httpConn.isBusy())return;
    	if(System.currentTimeMillis()>=nextSysnTime){
    		MsgHandler.sendRequest(MsgHandler.createTeamBossRefresh());
    		nextSysnTime=System.currentTimeMillis()+SYSN_TIME;
    	}
	}
	
	public void logicOther(){
		// The welcome alert is shown once per instance, because the bit stays set afterwards.
		if(!isStatus(STATUS_FIRST_ENTER)){
			UIHandler.alertMessage("Vào phó bản", getFirstInfo());
			setStatus(true, STATUS_FIRST_ENTER);
		}
		// Both bits are cleared after the dialog, so one finished fight asks only once.
		if(isStatus(STATUS_FIGHT_START)&&isStatus(STATUS_FIGHT_EXIT)){
			doAskContinue();
			setStatus(false, STATUS_FIGHT_START);
			setStatus(false, STATUS_FIGHT_EXIT);
		}
	}
	
	public void paint(Graphics g){
		if(teamBossUI!=null){
			teamBossUI.draw(g);
		}
		// The sprite stands at the bottom middle of the chosen boss's box: for the row
		// {100,40,60,80}, x = 100+60/2 = 130 and y = 40+80 = 120.
		if(spriteModel!=null&&spriteModel.getPlayerSprite()!=null&&myPos>=0&&bossXY!=null&&myPos<bossXY.length){
			int x=bossXY[myPos][0]+bossXY[myPos][2]/2;
			int y=bossXY[myPos][1]+bossXY[myPos][3];
			spriteModel.getPlayerSprite().draw(g,x,y);
		}
		
		int x=drawXY[0][0];
		int y=drawXY[0][1];
		// Once the clock passes endTime, a fixed label replaces the countdown.
		if(isTimeOut()){
			GameView.drawBorderString(g, 0, 0xFFFFFF, "Kết thúc", x, y,
					Graphics.LEFT | Graphics.TOP);
		}else{
			Utilities.drawPlanTime(g, endTime, x, y, Graphics.LEFT|Graphics.TOP,true);
		}
		
		x=drawXY[1][0];
		y=drawXY[1][1];
		GameView.drawImageNumber(g, numSet, 0, String.valueOf(getAllBossNum()),
				x,y,0,Graphics.LEFT|Graphics.TOP);
		
		x=drawXY[2][0];
		y=drawXY[2][1];
		GameView.drawImageNumber(g, numSet, 0, String.valueOf(scoreSum),
				x,y,0,Graphics.LEFT|Graphics.TOP);
		
		if(myPos<0){
			GameView.drawBorderString(g, (byte)0, 0xFFFF00, "Hãy chọn quân đoàn quái vật tấn công ", GameCanvas.SCREEN_HALF_WIDTH, GameCanvas.SCREEN_HALF_HEIGHT, Graphics.HCENTER|Graphics.TOP);
		}
	}
	
	/**
	 * The total honour line adds this instance's score to the player's stored value at index 68;
	 * for example 120 plus 30 shows 150.
	 */
	public String getIntegralInfo(){
		int myIntegral=0;
		Player p=GameWorld.myPlayer;
		if(p!=null){
			myIntegral=p.get(68);
		}
		
		return Utilities
				.manageString(
						"Trận phó bản đoàn đội này điểm Vinh Dự: /c00FF00%U/p\n"
								+ "Số quái quân đoàn quái vật còn lại: /c00FF00%U/p\n"
								+ "Tổng điểm vinh dự cá nhân: /c00FF00%U/p\n"
								+ "Điểm vinh dự sẽ kết toán sau khi phó bản kết thúc.\n"
								+ "Trước khi kết thúc thời gian phó bản tiêu diệt mọi quái vật sẽ nhận đước x2 tích điểm!",
						new String[] { String.valueOf(scoreSum),
								String.valueOf(getAllBossNum()),
								String.valueOf(myIntegral+scoreSum) });
	}
	
	public String getFirstInfo(){
		String info="Hãy chọn quân đoàn quái vật tấn công!\n"
						+"Hạ quái trong phó bản nhận điểm vinh dự, điểm vinh dự có thể đổi trang bị đạo cụ. \n"
						+"Trước khi kết thúc thời gian phó bản tiêu diệt mọi quái vật sẽ nhận đước x2 điểm Vinh Dự!";
		return info;
	}
	
	/**
	 * Adds the battle score to the player's integral right away, then shows a win or loss text
	 * with that score.
	 */
	public static void doOverNotice(Message msg){
		if(msg!=null){
			boolean isWin=msg.getBoolean();
        	int score=msg.getInt();
			Player p=GameWorld.myPlayer;
			if(p!=null){
				p.integral+=score;
			}
			String text;
			if(!isWin){
				text=Utilities.manageString("Chiến đấu thất bại, đại quân quái vật công hãm thành trì của ta.\n"
						+"Trận này nhận được /c00FF00Điểm Vinh Dự%U/p", String.valueOf(score));
			}
			else{
				text=Utilities.manageString("Chiến thắng! Mọi người chơi tham chiến nhận được x2 tích điểm!\n"
						+"Chiến dịch này nhận được/c00FF00Điểm Vinh Dự%U/p", String.valueOf(score));
			}
			GameCanvas.setWorldShowMsg(GameText.getText(15),text);
		}
	}
	
	/**
	 * The boss's group count is lowered locally, but never below zero, so the dialog shows the
	 * count after this fight before the next server refresh arrives. A failed fight shows only the
	 * eject alert.
	 */
	public void doAskContinue(){
		if(isStatus(STATUS_FIGHT_FAIL)){
			UIHandler.alertMessage("Thất bại. Bạn bị đưa ra khỏi phó bản quân đoàn, hãy vào lại!");
		}else{
			Boss b=getBossByPos(myPos);
			if(b!=null){
				if(b.num>0){
					b.num--;
				}
				if(b.isOver()){
					UIHandler.alertMessage("Quân đoàn quái vật đã bị tiêu diệt, hãy chọn quân đoàn quái khác!");
				}else{
					String text=Utilities.manageString("Tích điểm nhận được khi chiến thắng sẽ kết toán sau khi phó bản đoàn đội kiết thúc!\n"
							+ "Quái vật ở đây Lv %U\n"
							+ "Còn lại %U nhóm quái", 
							new String[]{String.valueOf(b.level),String.valueOf(b.num)});
					Vector title=new Vector();
					Vector id=new Vector();
					Tool.addChoiceMenu(title, "Tiếp tục chiến đấu", id, 30202);
					Tool.addChoiceMenu(title, GameText.getText(147), id, 30203);
					UIHandler teamAskUI=UIHandler.createAreaMessageWin(text, Tool.getStringArrayByVector(title), id, 
							UIAction.getUIActionInstance(), (byte)31, teamBossUI);
					if(teamAskUI!=null){
						// Clears flag 16 on the choice window just created; a null window is
						// skipped.
						teamAskUI.setStatusFlag(false, 16);
					}
				}
			}
		}
	}
	
	public static void doQuitFight(){
		MsgHandler.waitForRequest(MsgHandler.createTeamBossNotFight());
	}
	
	/**
	 * The cancel choice carries id -1, and the enter choice carries 30201, which leads on to
	 * doFight_2.
	 */
	public static void doFight_1(UIHandler fromUI,Boss b){
		if(b!=null){
			if(b.isOver()){
				UIHandler.alertMessage("Quân đoàn quái vật đã bị tiêu diệt, hãy chọn quân đoàn quái khác!");
			}else{
				String text=Utilities.manageString("Quái vật ở đây cấp %U\n"
						+ "Còn %U nhóm quái", 
						new String[]{String.valueOf(b.level),String.valueOf(b.num)});
				Vector title=new Vector();
				Vector id=new Vector();
				Tool.addChoiceMenu(title, "Vào chiến đấu", id, 30201);
				Tool.addChoiceMenu(title, GameText.getText(147), id, -1);
				UIHandler.createAreaMessageWin(text, Tool.getStringArrayByVector(title), id, 
						UIAction.getUIActionInstance(), (byte)30, fromUI);
			}
		}
	}
	
	public static void doFight_2(TeamBoss teamBoss,Boss b){
		if(teamBoss!=null&&teamBoss.isStatus(STATUS_FIGHT_FAIL)){
			UIHandler.alertMessage("Thất bại. Bạn bị đưa ra khỏi phó bản quân đoàn, hãy vào lại!");
		}else if(teamBoss!=null&&b!=null){
			if(MsgHandler.waitForRequest(MsgHandler
					.createTeamBossFight(b.id))){
				Message msg=MsgHandler.getReceiveMsg();
				if (msg != null) {
					MsgHandler.processRemoteBattleNotify(msg);
					// myPos and the fight-start bit are set only when a reply message arrives, so
					// a failed request leaves the screen unchanged.
					teamBoss.myPos=b.uiPos;
					teamBoss.setStatus(true, STATUS_FIGHT_START);
				}
			}
		}
	}
	
	/**
	 * Sub-types 1 and 2 both tear down the instance; 0 updates it; any other value is ignored. In
	 * the update, each entry is still read when its ID matches no boss, so the message stays
	 * aligned.
	 */
	public static void doRefresh(Message msg){
		if(msg!=null){
			byte subType =msg.getByte();
			if(subType == 1){
				clearTeamBoss(false);
			}
			else if(subType == 2){
				clearTeamBoss(false);
			}
			else if(subType == 0){
				TeamBoss tb=GameCanvas.teamBoss;
				if(tb!=null){
					tb.endTime=msg.getInt()+System.currentTimeMillis();
					tb.scoreSum =msg.getInt();
					Boss myBoss=tb.getBossByID(msg.getByte());
					tb.myPos=myBoss!= null? myBoss.uiPos: -1;

					byte len=msg.getByte();
					for(int i=0;i<len;i++){
						byte bossID=msg.getByte();
						short bossNum=msg.getShort();
						Boss b=tb.getBossByID(bossID);
						if(b!=null){
							b.num=bossNum;
						}
					}
					UIHandler.updateTeamBossUI(tb.teamBossUI,false);
				}
			}
		}
	}
	
	public static void doTeamBossQuit(){
		String message="Mi đồng ý rời phó bản sao?";
		String title = "Rời phó bản";
		// Any answer other than 20 goes on to send the quit request; the instance is cleared only
		// if that request succeeds.
		if (UIHandler.waitForTwiceSureUI(title, message, 3) != 20) {
			if (MsgHandler.waitForRequest(MsgHandler.createTeamBossQuit())) {
				clearTeamBoss(false);
			}
		}
	}
	
	public static void clearTeamBoss(boolean isFull){
		GameCanvas.teamBoss=null;
        Weather.update((byte)0);
		// A full clear while in stage 31 only posts a prompt; every other case returns to stage
		// 13.
		if(isFull&&GameCanvas.gStage==31){
			WorldMessage.addPromptMsg("Phó bản đoàn đội đã kết thúc!");
		}else{
			GameWorld.changeStage(13);
		}
	}
	
	public static void doEnterTeamBoss(){
		MsgHandler.waitForRequest(MsgHandler.createTeamBossStart());
	}
	
	public static void processTeamBoss(Message msg){
		if(msg!=null){
			// A negative first byte means the reply carries an error string instead of instance
			// data.
			if(msg.getByte()<0){
				UIHandler.errorMessage(msg.getString());
			}else{
				TeamBoss tb=new TeamBoss();
				if(!tb.fromBytes(msg)){
					UIHandler.alertMessage("Vào phó bản đoàn đội khởi tạo thất bại!");
				}else{
					tb.init();
					GameCanvas.teamBoss=tb;
					GameWorld.changeStage(52);
				}
			}
		}
	}
}
