/*
 * Requests advertisements from the server, turns the reply into Advertisement objects and shows
 * them. Login-type ads are gathered in one holder whose vadList is saved to a table. doShowSavedAd
 * later rebuilds such a holder from that table and opens UI 122 in stage 63, where logic cycles
 * the current ad. A game-type ad goes instead to GameCanvas.advertisementgame for the world panel
 * and is dropped by doClearGameAd after a run of calls. Static state is shared by all instances,
 * and setUIWH must fill the screen-size string before doAdvertisementSendData sends it.
 */
package com.hz.core;

import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.Worker;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import com.belteria.common.AndAdvertisement;
import com.belteria.common.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Advertisement {
	
	public byte adtype;
	public int adcpid;
	public int adscreen;
	public byte[] adImgData;
	public String adDesc;
	public String adUrl;
	public Image adImage;
	
	/**
	 * Only holder objects fill this list; each ad inside it leaves its own list null.
	 */
	public Vector vadList;
	
	private static int count = 0;
	/**
	 * Static, so the rotation position is shared by every holder rather than kept per object.
	 */
	public static byte adcurrentindex=0;
	
	UIHandler advertisementUI;
	
	public static final byte AD_GAME = 1;
	public static final byte AD_LOGIN = 0;
	
	
	public static final byte AD_TYPE_V = 0; // 垂直
	public static final byte AD_TYPE_H = 1; // 水平
	
	
	/**
	 * The ad selected by initImg or changeImg.
	 */
	public Advertisement adcurrentad;
	
	public static String strUI;
	
	public static int UIWidth;
	public static int UIHeight;
	/**
	 * For a width of 240 and a height of 320 the string becomes "240x320".
	 */
	public static void setUIWH(int w,int h){
		UIWidth =w;
		UIHeight =h;
		strUI =String.valueOf(w)+"x"+String.valueOf(h);
	}
	
	/**
	 * Sent with sendRequest rather than waitForRequest, so this returns without waiting for a
	 * reply.
	 */
	public static void doAdvertisementSendData(byte type){
		Message m = new Message(10012);
		m.putString(strUI);
		m.putByte(type);
		m.putInt(GameWorld.CP_ID);
		MsgHandler.sendRequest(m);
	}
	
	/**
	 * Returns false on null, or on a negative result after reading and discarding the error text.
	 * For login type the saved table is deleted in that case and also when the count is zero or
	 * less. Game-type entries overwrite GameCanvas.advertisementgame in turn, so the last valid
	 * one stays; each also resets the clear counter, and the world panel is told only when that ad
	 * has image bytes. Login entries are collected and saved once after the loop.
	 */
	public static boolean doAdvertisementGetData(Message m){
		if(m==null){
			return false;
		}
		Advertisement newAD=null;
		
		int cpid =m.getInt();
		byte adtype =m.getByte();
		byte result = m.getByte();
		if(result<0){
			m.getString();
			if(adtype==AD_LOGIN){
				Tool.delDataTable();
			}
			return false;
		}
		byte len =m.getByte();
		if(adtype==AD_LOGIN && len<=0){
			Tool.delDataTable();
		}
		
		if(adtype==AD_LOGIN){
			newAD =new Advertisement();
			newAD.vadList =new Vector();
		}
		for (int i = 0; i < len; i++) {
			boolean isOK = m.getBoolean();
			if(isOK){
				Advertisement ad =getAdvertisementfrombytes(m);
				if(ad!=null){
					ad.adtype =adtype;
					ad.adcpid =cpid;
					ad.adscreen =0;
					if(adtype==AD_LOGIN && newAD!=null){
						newAD.vadList.addElement(ad);
					}
					if(AD_GAME==adtype){
						GameCanvas.advertisementgame =ad;
						temcount =0;
						if(GameCanvas.advertisementgame.adImgData!=null && GameCanvas.advertisementgame.adImgData.length>0){
							GameCanvas.isshowgamead =true;
							UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
							UIHandler.upateDataToGameAdvertisement(WorldPanel.gameworldPanelUI);
						}
					}
				}
			}
		}
		if(adtype==AD_LOGIN && newAD!=null){
			newAD.doSave();
		}
		return true;
	}
	
	/**
	 * Copies each ad's image bytes into a fresh array, along with its text and type fields, into
	 * an AndAdvertisement, skipping null entries and empty images. The list is then saved in one
	 * call; nothing is saved when vadList is empty.
	 */
	public void doSave(){
		if (vadList == null || vadList.size() <= 0) {
			return;
		}
		Vector vDataList =new Vector();
		for (int i = 0; i < vadList.size(); i++) {
			Advertisement addt =(Advertisement)vadList.elementAt(i);
			if(addt==null || addt.adImgData.length<=0)continue;
			AndAdvertisement ad = new AndAdvertisement();
			ad.adImgData =new byte[addt.adImgData.length];
			System.arraycopy(addt.adImgData, 0, ad.adImgData, 0, ad.adImgData.length);
			ad.adDesc =addt.adDesc;
			ad.adUrl =addt.adUrl;
			ad.adtype =addt.adtype;
			ad.adcpid =addt.adcpid;
			ad.adscreen =addt.adscreen;
			
			vDataList.addElement(ad);
		}
		Tool.doSaveDataToTable(vDataList);
	}
	
	
	/**
	 * Unlike initUI, returns false when the UI cannot be built, and leaves
	 * GameCanvas.advertisement unchanged.
	 */
	public boolean initUI2(){
		UIHandler uiHandler =UIHandler.createUIFromXML(122);
		if(uiHandler==null || uiHandler.getFrameContainer()==null){
			return false;
		}
		UIObject.getUIObj(uiHandler);
		uiHandler.setDefaultListener();
		uiHandler.show();
		advertisementUI =uiHandler;
		initImg();
		UIHandler.updateDataToAdvertisement(uiHandler,this);

		GameWorld.changeStage(63);
		return true;
	}
	
	
	
	public void initUI() {
		UIHandler uiHandler =UIHandler.createUIFromXML(122);
		UIObject.getUIObj(uiHandler);
		uiHandler.setDefaultListener();
		uiHandler.show();
		advertisementUI =uiHandler;
		initImg();
		GameCanvas.advertisement = this;
		UIHandler.updateDataToAdvertisement(uiHandler,GameCanvas.advertisement);

		GameWorld.changeStage(63);
	}
	
	/**
	 * Reads the image bytes, description and url in that order and decodes the image at once.
	 */
	public static Advertisement getAdvertisementfrombytes(Message m){
		if(m==null){
			return null;
		}
		Advertisement ad =new Advertisement();
		ad.adImgData =m.getBytes();
		ad.adDesc =m.getString();
		ad.adUrl =m.getString();
		ad.adImage =Utilities.loadColorImage(ad.adImgData,null);
		return ad;
	}
	
	/**
	 * Returns null for an empty list or an index out of bounds.
	 */
	public Advertisement getAdfromIndex(int index) {
		Advertisement ad = null;
		if (vadList == null || vadList.size() <= 0) {
			return ad;
		}
		new Advertisement();
		if (com.hz.common.Tool.isArrayIndexOutOfBounds(index, vadList)) {
			return ad;
		}
		ad = (Advertisement) vadList.elementAt(index);
		return ad;
	}
	
	
	public void paint(Graphics g){
		if(advertisementUI!=null){
			advertisementUI.draw(g);
		}
	}
	
	/**
	 * A coordinate of -1 means there is no release position. The widget under the point becomes
	 * the action widget and the focus before the layer is notified.
	 */
	public boolean handlerMouse() {
		if(advertisementUI == null){
			return false;
		}
		int x = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
		int y = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
		if(x==-1 || y==-1){
			return false;
		}
		GameView.setPointer(x, y, 1);
		GContainer gFrame =advertisementUI.getFrameContainer();
		if(gFrame==null){
			return false;
		}
		GWidget pw = gFrame.searchPressGWidget(x, y);
		if(pw==null){
			return false;
		}
		advertisementUI.setActionGWidget(pw);
		UIHandler.setWindowFoucsGWidget(pw);
		advertisementUI.notifyLayerAction(0);
		return true;
	}
	
	public boolean handleKey(int key) {
		if (advertisementUI == null) {
			return false;
		}
		advertisementUI.handleKey(key);
		return true;
	}
	
	/**
	 * Because count is static and reset only after passing 50, the image advances on every 51st
	 * call.
	 */
	public void logic(int key) {
		handlerMouse();
		handleKey(key);
		count++;
		if (count > 50) {
			count =0;
			changeImg();
		}
	}
	
	 private void initImg(){
		 if(vadList==null || vadList.size()<=0){
			 return;
		 }
		 adcurrentindex =0;
		 adcurrentad =getAdfromIndex(0);
	 }
	 
	 /**
	  * Wraps to the start: with three ads the index goes 0, 1, 2, 0, and with one ad or none
	  * nothing changes. The UI refresh targets GameCanvas.advertisement, not necessarily this
	  * object.
	  */
	 public  void changeImg(){
		 if(vadList==null || vadList.size()<=1){
			 return;
		 }
		 adcurrentindex++;
		 if(adcurrentindex>=vadList.size()){
			 adcurrentindex =0;
		 }
		 adcurrentad =getAdfromIndex(adcurrentindex);
		 if(GameCanvas.advertisement!=null && GameCanvas.advertisement.advertisementUI!=null){
			 UIHandler.updateDataToAdvertisement(GameCanvas.advertisement.advertisementUI,GameCanvas.advertisement);
		 }
	 }
	 
	 static int temcount =0;
	 /**
	  * temcount is reset when a game ad arrives; after 201 calls here the ad is dropped and the
	  * world icons are refreshed.
	  */
	 public static void doClearGameAd() {
		 if(GameCanvas.advertisementgame!=null){
			 temcount++;
			 if(temcount>200){
				 temcount=0;
				 GameCanvas.advertisementgame =null;
				 GameCanvas.isshowgamead =false;
				 UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			 }
		 }
	 }
	 
	/**
	 * The login ads an earlier login saved (Tool.doInitAd) are shown in stage 63; leaving them goes
	 * on to the world connection.
	 */
	public static void doShowSavedAd() {
		// The rebuilt ads keep image, text and type, while cpid and screen are not copied; nothing
		// is shown when the table is empty.
		Vector saved = Tool.doInitAd(GameWorld.CP_ID, 0);
		if (saved == null || saved.size() <= 0) {
			return;
		}
		Advertisement ads = new Advertisement();
		ads.vadList = new Vector();
		for (int i = 0; i < saved.size(); i++) {
			AndAdvertisement and = (AndAdvertisement) saved.elementAt(i);
			Advertisement ad = new Advertisement();
			ad.adImgData = and.adImgData;
			ad.adDesc = and.adDesc;
			ad.adUrl = and.adUrl;
			ad.adtype = (byte) and.adtype;
			ad.adImage = Utilities.loadColorImage(ad.adImgData, null);
			ads.vadList.addElement(ad);
		}
		ads.initUI();
	}

	 public static boolean ishasreqad =false;
		/**
		 * The body runs only while ishasreqad is false and then sets it, so repeated calls do
		 * nothing. Login setting 8 shows the saved ads and queues work 128; otherwise the saved
		 * table is deleted.
		 */
		public static void doLoadAd() {
			if(ishasreqad){
				return ;
			}
			if(GameWorld.isLoginSetting(8)){
				doShowSavedAd();
				Worker.addWork(128, null);
			}else{
				Tool.delDataTable();
			}
			if(GameWorld.isLoginSetting(16)){
				Worker.addWork(256, null);
			}
			ishasreqad =true;
		}
	 
}
