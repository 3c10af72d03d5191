/*
 * Holds one territory's display and resource data and runs the player's actions on it. fromBytes
 * decodes a server message in a fixed field order, and doViewCityInfo fetches and decodes one by
 * owner id. doCityMenuButton maps menu option codes to rename, re-sign, enter or collect actions.
 * Each of these waits on MsgHandler.waitForRequest and changes local fields only after the request
 * succeeds. The city info UI is refreshed only when the chosen action returned true.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.main.GameForm;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

//领地(城市)
public class City {

	public int masterId;			//城领Id
	public boolean isOtherPlayer = false;//true: 别人的领地，false:自己的领地

	/**
	 * Built lazily by getMasterSprite from the three icon fields and then cached, so changing the
	 * icons later does not rebuild it.
	 */
	GameSprite sprite;							//人物
	
	public byte race = 0;						//种族
	public String cityScaleName = "";				//城市规模名称
	public byte cityBranch = 0;						//城市支系
	public byte cityStatus = 0;					//城市当前状态
	public String cityStatusName = "";				//城市状态名称
	
	public int prosperityDegree = 0;			//繁荣度
	public int armyStrength = 0;				//军队力量
	
	public int money1 = 0;						//萤石数量
	public int money2 = 0;
	public int money3 = 0;
	
	public byte storageNum = 0;					//仓库大小
	
	public String cityName = "";					//城市名称	
	public String citySign = "";					//城市签名
	
	public int icon1 = 0;						//皮肤着装
	public int icon2 = 0;						//皮肤翅膀
	public int icon3 = 0;						//纹路
	public byte masterLevel = 0;				//城领等级
	public String masterName = "";				//城领名称
	public String masterCountryName = "";		//所属国家名称
	public String masterUnionName = "";			//所属联盟名称
	
	//获取城领精灵
	public GameSprite getMasterSprite() {
		if (this.sprite == null) {
			this.sprite = GameSprite.createSpriteByIcon(icon1, icon2, icon3, false);
		}
		return sprite;
	}
	
	//转化
	public static City fromBytes(Message msg) {
		City city = new City();
		// Any exception while reading is swallowed and the partly filled city is still returned,
		// so unread fields keep their defaults of 0 or "". race, cityBranch, cityStatus and
		// storageNum are never read here.
		try {
			// 基础信息
			city.cityName = msg.getString();
			city.cityScaleName = msg.getString();
			city.cityStatusName = msg.getString();
			city.citySign = msg.getString();
			// 城主信息
			city.masterId = msg.getInt();
			city.masterName = msg.getString();
			city.masterLevel = msg.getByte();
			city.icon1 = msg.getInt();
			city.icon2 = msg.getInt();
			city.icon3 = msg.getInt();
			// 军队信息
			city.prosperityDegree = msg.getInt();
			city.armyStrength = msg.getInt();
			city.masterCountryName = msg.getString();
			city.masterUnionName = msg.getString();
			// 城市金钱
			city.money1 = msg.getInt();
			city.money2 = msg.getInt();
			city.money3 = msg.getInt();
		} catch (Exception e) {
		}
		return city;
	}
	
	//获取领地金钱
	public boolean doGetMoney() {
		// When all three amounts are zero, no request is sent and the player only gets an alert.
		if (this.money1 == 0 && this.money2 == 0 && this.money3 == 0) {
			UIHandler.alertMessage("Kim Khố đã hết tiền để lấy!");
			return false;
		}
		if (MsgHandler.waitForRequest(MsgHandler.createGetCityMoneyMsg(this.masterId))) {
			Message rep = MsgHandler.getReceiveMsg();
			if (rep != null) {
				// The reply carries the amounts actually collected; with money1=500 and a reply of
				// 500, money1 drops to 0, and a later call stops at the zero check if the other
				// two are also 0.
				int money1 = rep.getInt();
				int money2 = rep.getInt();
				int money3 = rep.getInt();
				this.money1 -= money1;
				this.money2 -= money2;
				this.money3 -= money3;
				
				Player player = GameWorld.myPlayer;
				// The player's values are skipped when there is no local player, but the method
				// still returns true.
				if (player != null) {
					player.addValue(11, money1);
					player.addValue(12, money2);
					player.addValue(13, money3);
				}
				return true;
			}
		}
		return false;
	}
	
	//修改领地名称
	public boolean doCityNameModify() {
		//安全锁验证
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		Message input = GameForm.waitForGameForm(GameForm.createInputForm(11, "Sửa tên thành",
				"Tên thành", this.cityName, 20, 0));
		// A null form result means no input, so false is returned without a request.
		if (input != null) {
			String name = input.getString();
			if (MsgHandler.waitForRequest(MsgHandler.createModifyCityNameMsg(this.masterId, name))) {
				// The local name changes only after the server request succeeds.
				this.cityName = name;
				return true;
			}
		}
		return false;
	}
	
	//修改领地签名
	public boolean doCitySignModify() {
		Message input = GameForm.waitForGameForm(GameForm.createInputForm(12, "Sửa kí tên thành",
				"Nội dung kí tên", this.citySign, 100, 0));
		if (input != null) {
			String name = input.getString();
			if (MsgHandler.waitForRequest(MsgHandler.createModifyCitySignMsg(this.masterId, name))){
				// As with the name, the local sign changes only after the request succeeds.
				this.citySign = name;
				return true;
			}
		}
		return false;
	}
	
	//查看领地
	public static City doViewCityInfo(int masterId) {
		if (MsgHandler.waitForRequest(MsgHandler.createBrowseCityInfoMsg(masterId))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				City city = City.fromBytes(msg);
				return city;
			}
		}
		return null;
	}
	
	//进入领地
	public static boolean doEnterCity(int masterId) {
		if (MsgHandler.waitForRequest(MsgHandler.createJumpCityMessage(masterId, 64), 90, 180)){
			return true;
		}
		return false;
	}
	
	//响应城市菜单列表按键
	public static void doCityMenuButton(int option, City city, UIHandler handler) {
		// A null city does nothing, so no UI refresh happens.
		if (city == null) {
			return;
		} else {
			boolean result = false;
			switch (option) {
				case 11140:	//修改城市名称
					result = city.doCityNameModify();
					break;
				case 11141:	//修改城市签名
					result = city.doCitySignModify();
					break;
				case 11143:	//进入领地
					// Before entering, the UI object's status bit 16 is cleared and the handler's
					// message frames are emptied, but only when a handler with a UI object is
					// present.
					if (handler != null && handler.getUIObject() != null) {
						handler.getUIObject().setStatusBit(false, 16);
						MessageFrame.clearUIMsgFrame(handler.getFrameContainer());
					}
					// result stays false here, so entering never triggers the info refresh below;
					// unknown option codes also leave it false.
					City.doEnterCity(city.getMasterId());
					break;
				case 11142:		//领地收税
					result = city.doGetMoney();
					break;
			}
			if (result && handler != null) {
				UIHandler.updateCityInfoUI(handler, city, false);
			}
		}
	}
	
	//获取城领Id
	public int getMasterId() {
		return this.masterId;
	}
}
