/*
 * Holds the client's static session data and runs the request flows that act on it. Most methods
 * check local state first, sometimes ask the player through a blocking form or a confirmation
 * dialog, then send a Message with MsgHandler.waitForRequest. When the request succeeds they read
 * the reply from MsgHandler.getReceiveMsg and update myPlayer, shopList, the saved credentials or
 * the UI. The login and tourist flows must open the login server and pass the edition check before
 * any other request. The stall methods share shopList as the local list of items staged for sale.
 * playerEventList keeps events newest first and is pruned by refreshPlayerEvent.
 */
package com.hz.main;

import com.hz.actor.ListPlayer;
import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.AniResourceSave;
import com.hz.core.Item;
import com.hz.core.Mission;
import com.hz.core.ObjectData;
import com.hz.core.PlayerBag;
import com.hz.core.ShopItem;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;
import java.util.Vector;

public class GameWorld {
	/**
	 * Set from the tourist account reply in doTourist.
	 */
	public static int sessionID = 0;
	
	/**
	 * Holds items staged for the player's stall. It stays null until the first doStallUpItem, and
	 * doStallUpItem refuses new items once it holds 30.
	 */
	public static Vector shopList = null; 
	/**
	 * Read from the tourist account reply, right after the credentials.
	 */
	public static long ukey = 0;

	/**
	 * Confirmed credentials. They are written only after the server accepts a register or login
	 * request, or from the tourist reply, and are then persisted through GameStore.saveSystem.
	 */
	public static String username = ""; 
	public static String password = ""; 
	public static String phoneNumber = "";

	/**
	 * Values entered in the account forms. doLoginServer sends them for registration and login,
	 * and copies them into the confirmed fields only after the server accepts.
	 */
	public static String tempUsername = ""; 
	public static String tempPassword = ""; 
	public static String tempPhoneNumber = ""; 
	public static String tempRealName = ""; 
	public static String tempIDCard = "";
	public static int tempInvite = 0;

	/**
	 * Most methods here return early or refuse to act while this is null.
	 */
	public static Player myPlayer = null; 
	/**
	 * Newest entry first, capped at 20 by addPlayerEvent.
	 */
	public static Vector playerEventList = new Vector();

	/**
	 * Returns true whenever the request completes and a reply arrives, even if the reply's boolean
	 * is false. The alert appears only when that boolean is true.
	 */
	public static boolean doSpecialCode(String number) {
		Message message = MsgHandler.createSpecialCodeMsg(number);
		if (MsgHandler.waitForRequest(message)) {
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return false;
			}
			if (message.getBoolean()) {
				UIHandler.alertMessage("Thao tác thành công, hãy vào hòm thư nhận thưởng!");
			}
			return true;
		}
		return false;
	}

	/**
	 * The first repairEquip call, with true, yields the cost shown in the dialog. After the server
	 * replies, the call with false applies the repair locally. Both the local calls and message
	 * 12019 pass -1 as the target.
	 */
	public static void doRepairEquip() {
		if (myPlayer == null) {
			return;
		}
		int selected = UIHandler.waitForTwiceSureUI("Sửa trang bị", Utilities.manageString(
				"Sửa mọi trang bị trên người cần %U, sửa không?",
				PowerString.makeColorString((PlayerBag.repairEquip(myPlayer, (short)-1, true)) + Model.getMoneyText(13), 0xff0000)));
		// 20 means the confirmation was cancelled
		if (selected == 20) {
			return;
		}
		Message message = new Message(12019);
		message.putShort((short)-1);
		if (MsgHandler.waitForRequest(message)) {
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return;
			}
			// The reply value replaces the money balance of type 13 outright, so the client adopts
			// the server's figure instead of subtracting the cost itself.
			int value = message.getInt();
			myPlayer.setMoneyByType(13, value);
			PlayerBag.repairEquip(myPlayer, (short)-1, false);
			UIHandler.updateWorldIconPoint();
			UIHandler.alertMessage("Sửa mọi trangbị thành công!");
		}
	}
 
	/**
	 * Returns false only when there is no player. A blocked sort during stall mode, or a failed
	 * request, still returns true, and the bag UI is refreshed only after a successful request.
	 */
	public static boolean doRefurseBag(UIHandler handler) {
		if (myPlayer == null) {
			return false;
		}
		if (myPlayer.isShopMode()) {
			UIHandler.alertMessage("Đang bày bán không thể sắp xếp túi ");
			return true;
		}
		boolean result = MsgHandler.waitForRequest(MsgHandler.createBagRefreshMsg());
		if (result) {
			UIHandler.updateDataToMyPlayerBag(handler, myPlayer);
		}
		return true;
	}

	/**
	 * Checks run in this order: safe-lock verification, arguments, player, escort status, bound
	 * item, then the 30-item stall cap. Nothing is sent to the server here; the item is only
	 * staged in shopList.
	 */
	public static boolean doStallUpItem(Item item, UIHandler handler) {
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		if (item == null || handler == null) {
			return false;
		}
		Player player = myPlayer;
		if (player == null) {
			return false;
		}
		if (GameCanvas.isEscortStatus()) {
			UIHandler.alertMessage("Vật phẩm đang áp tiêu không thể bày bán!");
			return false;
		}
		if (item.isBinded()) {
			UIHandler.alertMessage("Vật phẩm khóa không thể bày bán!");
			return false;
		}
		if (shopList != null && shopList.size() >= 30) {
			UIHandler.alertMessage("Vật phẩm đăng bày bán đã đầy!");
			return false;
		}
		// 262144: enchant shop mode
		boolean isEnchantShop = handler.isStatusFlag(262144); 
		// Pre-fills the form with the item's price, using at least 1, along with its quantity and
		// powerValue1.
		Message message = GameForm.waitForGameForm(GameForm.createPlayerShopSellForm(
							item.price > 0 ? item.price : 1, item.quantity, isEnchantShop, item.powerValue1));
		if (message == null) {
			return false;
		}
		int type = message.getInt();
		int price = message.getInt();
		int quantity = message.getInt();
		// Caps the quantity from the form at what the bag item actually holds.
		if (quantity > item.quantity) {
			quantity = item.quantity;
		}
		if (isEnchantShop) {
			// Every staged item counts powerValue1 times its quantity, with a quantity of 0 or 1
			// counted as 1. Example: staged items of 5×3 and 10×1 total 25, so adding powerValue1
			// 4 with quantity 2 needs an enchant value of at least 33.
			int count = quantity > 1 ? quantity : 1;
			int totalMyEnpowerPoint = 0;
			if (shopList != null) {
				for (int i = 0; i < shopList.size(); i++) {
					Item sItem = (Item) shopList.elementAt(i);
					if (sItem == null) {
						continue;
					}
					totalMyEnpowerPoint += sItem.powerValue1 * (sItem.quantity > 1 ? sItem.quantity : 1); 
				}
			}
			if (player.getEnchantValue() < (totalMyEnpowerPoint + (item.powerValue1 * count))) {
				UIHandler.alertMessage("Treo bán thất bại! Điểm Phụ Ma không đủ.");
				return false;
			}
		}
		if (shopList == null) {
			shopList = new Vector();
		}
		// The stall entry is a new ShopItem copied from the bag item. The bag item itself is only
		// marked as selling.
		ShopItem sItem = new ShopItem();
		item.setItemDataTo(sItem);
		item.setVarItemDataTo(sItem);
		sItem.quantity = (short) quantity;
		// Only types 11 and 13 set a price field here; any other type sets none.
		if (type == 11) {
			sItem.money1 = price;
		} else if (type == 13) {
			sItem.money3 = price;
		}
		shopList.addElement(sItem); 
		item.setSelling(true);
		return true; 
	}

	/**
	 * Removes the entry from shopList and clears the selling flag on whichever bag item now sits
	 * at the same slotPos. Returns true for any non-null item.
	 */
	public static boolean doStallDownItem(Item item) {
		if (item == null) {
			return false;
		}
		if (shopList != null) {
			shopList.removeElement(item);
		}
		if (myPlayer != null && myPlayer.bag != null) {
			Item bagItem = myPlayer.bag.getItem(item.slotPos);
			if (bagItem != null) {
				bagItem.setSelling(false);
			}
		}
		return true;
	}

	public static boolean doStallChangePrice(Item item) {
		if (item == null || !(item instanceof ShopItem)) {
			return false;
		}
		Message message = GameForm.waitForGameForm(
				GameForm.createPlayerShopPriceForm(
					((ShopItem) item).getMoneyIconIndex(),
					((ShopItem) item).getPrice()));
		if (message == null) {
			return false;
		}
		int type = message.getInt();
		int price = message.getInt();
		((ShopItem) item).money1 = 0;
		((ShopItem) item).money2 = 0;
		((ShopItem) item).money3 = 0;
		switch (type) {
			case 11:
				((ShopItem) item).money1 = price;
				break;
			case 12:
				((ShopItem) item).money2 = price;
				break;
			case 13:
				((ShopItem) item).money3 = price;
				break;
		}
		return false;
	}

	public static boolean doStallStart(UIHandler handler) {
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		if (myPlayer.isShopMode()) {
			return false;
		}
		if (GameCanvas.isEscortStatus()) {
			UIHandler.alertMessage("Vật phẩm đang áp tiêu không thể bày bán!");
			return false;
		}
		// A stall can start only after doStallUpItem has staged at least one item.
		if (shopList == null || shopList.isEmpty()) {
			UIHandler.alertMessage(GameText.getText(83), "Hãy chọn vật phẩm treo bán rồi mở bày bán!");
			return false;
		}
		// The shop name form is pre-filled from the player's name.
		Message message = GameForm.waitForGameForm(
				GameForm.createPlayerShopNameForm(Utilities.manageString("%U", myPlayer.getName())));
		if (message == null) {
			return false;
		}
		String name = message.getString();
		boolean isEnchantShop = handler.isStatusFlag(262144);
		boolean result = ShopItem.doPlayerShopStartMsg(name, myPlayer, isEnchantShop);
		if (result && (handler != null)) {
			// Layer action 50 is also sent by doStallEnd after it succeeds.
			handler.notifyLayerAction(50);
		}
		return result;
	}

	public static boolean doStallEnd(UIHandler handler) {
		Player player = myPlayer;
		if (player == null) {
			return false;
		}
		Message message = null;
		// shop type 0: normal shop, 1: enchant shop
		if (player.getShoptype() == 0) {
			message = MsgHandler.createPlayerShopEndMsg();
		} else if (1 == player.getShoptype()) {
			message = MsgHandler.createPlayerEnchantShopEndMsg();
		}
		if (message == null) {
			return false;
		}
		if (MsgHandler.waitForRequest(message)) {
			if (handler != null) {
				handler.notifyLayerAction(50);
			}
			return true;
		}
		return false;
	}
 
	public static boolean doStallRecord() {
		if (myPlayer == null) {
			return false;
		}
		if (!myPlayer.isShopMode()) {
			UIHandler.alertMessage("Mi không trong trạng thái bày bán ");
			return false;
		}
		Message message = null;
		if (myPlayer.getShoptype() == 0) {
			message = MsgHandler.createPlayerShopRecordMsg();
		} else if (1 == myPlayer.getShoptype()) {
			message = MsgHandler.createPlayerEnchantShopRecordMsg();
		}
		if (message == null) {
			return false;
		}
		if (MsgHandler.waitForRequest(message)) {
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return false;
			}
			// showPlayerShopRecordMsg reads its part of the reply first. The extra int for an
			// enchant shop is read after it, so this order must match the reply layout.
			String text = MsgHandler.showPlayerShopRecordMsg(message);
			if (1 == myPlayer.getShoptype()) {
				int addPoint = message.getInt();
				if (addPoint > 0) {
					text += Utilities.manageString("Phụ Ma tốn: %U", String.valueOf(addPoint));
				}
			}
			// An empty record is replaced with a fixed message before the alert is shown.
			if (Tool.isNullText(text)) {
				text = "Vật phẩm tiệm của mi vẫn chưa bán!";
			}
			UIHandler.alertMessage(GameText.getText(98), text, 20, true);
			return true;
		}
		return false;
	}

	public static boolean doStallBuy(Item item, UIHandler handler) {
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}
		if (item == null || handler == null) {
			return false;
		}
		int quantity = 1;
		// The quantity form appears only when more than one unit is on offer; otherwise one unit
		// is bought.
		if (item.quantity > 1) {
			Message message = GameForm.waitForGameForm(GameForm.createPlayerShopBuyForm(item.name, item.quantity));
			if (message == null) {
				return false; 
			}
			quantity = message.getInt();
		}
		if (item instanceof ShopItem) {
			// Totals are unit prices times quantity. Example: money1 of 20 with quantity 3 gives
			// 60, which reaches the threshold of 40 below and triggers the confirmation dialog.
			int money1 = quantity * ((ShopItem) item).money1;
			int money2 = quantity * ((ShopItem) item).money2;
			int money3 = quantity * ((ShopItem) item).money3;
			if (!Model.checkEnoughMoney(money1, money2, money3)) {
				return false;
			}
			// Only a money1 total of 40 or more asks for confirmation; cheaper purchases go
			// straight to the request.
			if (money1 >= 40) {
				StringBuffer buffer = new StringBuffer();
				if (money1 > 0) {
					buffer.append("KNB" + money1);
				}
				if (money2 > 0) {
					buffer.append(" Lá" + money2);
				}
				if (money3 > 0) {
					buffer.append(" Bạc" + money3);
				}
				int ret = UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities.manageString(
								"Mua/cFFFF00%U/p cái, cần tiêu hao /cff0000%U/p , đồng ý không?",
								new String[]{
									item.name + " " + quantity, buffer.toString()}), 3);
				if (ret == 20) {
					return false;
				}
			}
		}
		UIObject uiObj = (UIObject) handler.getObj();
		if (uiObj == null) {
			return false;
		}
		Vector itemVector = uiObj.getPageObjList();
		if (!ShopItem.doPlayerShopBuyMsg(uiObj.getModel(), item, quantity)) {
			return false;
		}
		// The local listing shrinks only after the server accepts the purchase. The entry is
		// removed from the page list once its quantity reaches zero, and layer action 108 then
		// refreshes the view.
		item.quantity -= quantity;
		if (item.quantity <= 0) {
			itemVector.removeElement(item);
		}
		UIHandler.alertMessage(Utilities.manageString("Mua được vật phẩm bày bán %U", item.getNameInfo() + GameText.getText(64) + quantity));
		handler.notifyLayerAction(108);
		return true;
	}

	/**
	 * Requests pet details in mode 1, keyed by the stall owner's model id and the item's slotPos.
	 * The info UI opens only if the request succeeds.
	 */
	public static boolean doStallPetDetail(Item item, UIHandler handler) {
		if (item == null || handler == null) {
			return false;
		}
		UIObject uiObj = handler.getUIObject();
		if (uiObj == null) {
			return false;
		}
		Model model = uiObj.getModel();
		if (model == null) {
			return false;
		}
		MyPet myPet = new MyPet(null);
		myPet.petItem = item;
		if (MyPet.doPetInfoMsg(myPet, 1,
				new Object[]{new Integer(model.getId()), new Short(item.slotPos)})) {
			UIHandler.createPetInfoUI(myPet, handler);
			return true;
		}
		return false;
	}

	/**
	 * Only a ShopItem is handled. It is looked up in mode 2 by its goodId.
	 */
	public static boolean doGoodPetDetail(Item item, UIHandler handler) {
		if (item == null) {
			return false;
		}
		if (item instanceof ShopItem) {
			MyPet myPet = new MyPet(null);
			myPet.petItem = item;
			if (MyPet.doPetInfoMsg(myPet, 2,
					new Object[]{new Long(((ShopItem) item).goodId)})) {
				UIHandler.createPetInfoUI(myPet, handler);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Reuses an already open login connection, and the result of the check is ignored.
	 */
	public static void doVesionCheck() {
		if (!MsgHandler.isOpenLoginConn()) {
			if (!MsgHandler.openLoginServer()) {
				UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
				return;
			}
		}
		Message message = MsgHandler.createCheckEditionMsg((byte) 1);
		MsgHandler.waitForRequest(message);
	}

	/**
	 * Steps run in order: open the login server, check the edition, auto-create an account, fetch
	 * the player list for the first line of the returned server info, create an actor with the
	 * given sex and party, then enter the game with the new player id. Any failed step stops the
	 * flow.
	 */
	public static void doTourist(int sex, int party) {
		if (!MsgHandler.openLoginServer()) {
			UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
			return;
		}
		Message message = MsgHandler.createCheckEditionMsg((byte) 0);
		if (!MsgHandler.waitForRequest(message)) {
			return;
		}
		message = MsgHandler.createAutoCreatePlayer();
		if (MsgHandler.waitForRequest(message)) { 
			message = MsgHandler.getReceiveMsg();
			if (message == null) {
				return;
			}
			byte errorId = message.getByte();
			if (errorId < 0) {
				// The error string is read before the image bytes because that is the reply order,
				// even when the image check follows.
				String error = message.getString();
				// -13: image verification required
				if (errorId == -13) { 
					byte[] imgdata = message.getBytes();
					doImgCheckLogin(imgdata, (byte) 3);
				} else {
					UIHandler.alertMessage(error);
				}
				return;
			}
			// Success fields must be read in exactly this order: username, password, ukey,
			// sessionID, photo address, then the server info.
			username = message.getString(); 
			password = message.getString(); 
			tempUsername = username;
			tempPassword = password;
			ukey = message.getLong();
			sessionID = message.getInt();
			MsgHandler.PHOTO_IP = message.getString(); 
			ServerInfo serverInfo = ServerInfo.fromTouristBytes(message);
			GameStore.saveSystem();
			if (!UIAction.doPlayerListMsg(null, (ServerInfo) serverInfo.lineList.elementAt(0), false)) {
				return;
			}
			message = MsgHandler.createAutoCreateActor(sex, party);
			if (MsgHandler.waitForRequest(message)) {
				message = MsgHandler.getReceiveMsg();
				if (message == null) {
					return;
				}
				int playerId = message.getInt();
				ListPlayer listPlayer = new ListPlayer();
				listPlayer.setId(playerId);
				UIAction.doPlayerListEnterGame(listPlayer);
			}
		}
	}
  
	/**
	 * Snapshots the temp fields into locals. For login type 1 it first registers and saves them,
	 * then logs in with the temp values. On success it saves the credentials again, sets the
	 * animation file path and requests the area line list.
	 */
	public static void doLoginServer(byte loginType) {
		if (!MsgHandler.openLoginServer()) { 
			UIHandler.alertMessage("Kết nối thất bại, hãy thử lại!");
			return;
		}
		MsgHandler.loadingText = "Kết nối server...";
		Message message = MsgHandler.createCheckEditionMsg((byte) 0);
		if (!MsgHandler.waitForRequest(message)) {
			return; 
		}
		String username = tempUsername;
		String password = tempPassword;
		String phoneNumber = tempPhoneNumber;
		String realName = tempRealName;
		String IDCard = tempIDCard;
		int invite = tempInvite;
		// login type 1: register before logging in
		if (loginType == 1) {
			message = MsgHandler.createUserRegisterMsg(username, password, phoneNumber, realName, IDCard, invite);
			if (!MsgHandler.waitForRequest(message)) {
				return; 
			}
			GameWorld.username = username;
			GameWorld.password = password;
			GameWorld.phoneNumber = phoneNumber;
			GameStore.saveSystem();
		}
		MsgHandler.loadingText = "Đang đăng nhập...";
		message = MsgHandler.createUserLoginMsg(tempUsername, tempPassword);
		if (MsgHandler.waitForRequest(message)) {
			GameWorld.username = username;
			GameWorld.password = password;
			GameWorld.phoneNumber = phoneNumber;
			GameStore.saveSystem();
			AniResourceSave.strAniFilePath = com.belteria.common.Tool.doCheckHasFold(false);
			MsgHandler.loadingText = "Tải danh sách server...";
			message = MsgHandler.createAreaLineListMsg();
			if (MsgHandler.waitForRequest(message)) {
				// login type 2: go straight to the player list of the last server
				if (loginType == 2) {
					if (UIAction.doPlayerListMsg(null, ServerInfo.getLastServerInfo(), true)) {
						return;
					}
				}
				// Stage 8 is reached after the line list loads. This covers any login type other
				// than 2, and also type 2 when opening the last server's player list fails.
				GameWorld.changeStage(8);
				return;
			}
		}
	}

	/**
	 * Always updates the actor's tab status. The world icons are refreshed only for statuses 8192,
	 * 16384 and 32768.
	 */
	public static void setModelSetting(Model actor, int petStatus, boolean b) {
		if (actor == null) {
			return;
		}
		actor.setTabStatus(b, petStatus);
		switch (petStatus) {
			case 8192:
			case 16384:
			case 32768:
				UIHandler.updateWorldIconPoint();
				break;
		}
	}

	/**
	 * Skipped for members and during escort, and also when arg is true while the player is
	 * auto-moving. Otherwise it shows the first completed one-key mission not yet shown and marks
	 * it shown, so each mission triggers the view only once. The break limits this to one mission
	 * per call.
	 */
	public static void checkOneKeyMissionFinish(boolean arg) {
		Player player = myPlayer;
		if (player == null || player.isMember()
				|| (arg && player.isAutoMove()) || GameCanvas.isEscortStatus()) {
			return;
		}
		Mission[] missionList = player.missionList;
		if (missionList == null) {
			return;
		}
		for (Mission p : missionList) {
			if (p == null) {
				continue;
			}
			if (!p.isOneKeyMission()) {
				continue;
			}
			if (p.isOneKeyShow()) {
				continue;
			}
			if (!p.isComplete(player)) {
				continue;
			}
			p.setOneKeySHow();
			UIHandler.closeAllUI();
			// When arg is false, the queued auto-move path is dropped before the mission view
			// opens.
			if (!arg) {
				player.clearAutoMoveList();
			}
			NPC.doMissionInfoView(player, p, null, (byte) 13);
			break;
		}
	}

	public static int[] getMoneyArrayValue(int[] tab) {
		return getMoneyArrayValue(tab, Integer.MAX_VALUE);
	}

	/**
	 * Returns a three-slot array for money types 11, 12 and 13. Only the slot named by tab[0] is
	 * filled, using Tool.sumValue with 0 as the start value and bounds 0 and maxValue. An unknown
	 * type gives all zeros, and a null or short tab gives null.
	 */
	public static int[] getMoneyArrayValue(int[] tab, int maxValue) {
		if (tab == null || tab.length < 2) {
			return null;
		}
		int[] array = new int[3];
		switch (tab[0]) {
			case 11:
				array[0] = Tool.sumValue(array[0], tab[1], 0, maxValue);
				break;
			case 12:
				array[1] = Tool.sumValue(array[1], tab[1], 0, maxValue);
				break;
			case 13:
				array[2] = Tool.sumValue(array[2], tab[1], 0, maxValue);
				break;
		}
		return array;
	}

	public static boolean isNewPlayerEvent() {
		return playerEventList != null && !playerEventList.isEmpty();
	}

	public static boolean isConsumerAccumulated() {
		return true;
	}

	/**
	 * True when doModifyTourist(false, true) holds, or when any stored event has a byte0 other
	 * than 100.
	 */
	public static boolean isShowPlayerEvent() {
		if (doModifyTourist(false, true)) {
			return true;
		}
		if (!isNewPlayerEvent()) {
			return false;
		}
		for (int i = 0; i < playerEventList.size(); i++) {
			ObjectData data = (ObjectData) playerEventList.elementAt(i);
			if (data == null) {
				continue;
			}
			if (data.byte0 != 100) {
				return true;
			}
		}
		return false;
	}

	public static void addPlayerEvent(ObjectData data) {
		if (data == null) {
			return;
		}
		if (playerEventList == null) {
			playerEventList = new Vector();
		}
		// Drops entries from the tail until at most 19 remain, so after the insert at the front
		// the list holds 20 with the oldest gone.
		while (playerEventList.size() >= 20) {
			playerEventList.removeElementAt(20 - 1);
		}
		playerEventList.insertElementAt(data, 0);
		UIHandler.updateWorldIconPoint();
	}

	public static void refreshPlayerEvent() {
		// Clears the type -1 entry before the tourist condition is checked again, so repeated
		// refreshes do not stack the generated entry.
		removePlayerEvent(-1);
		if (doModifyTourist(false, true)) {
			// The generated entry expires one day from now, since 1000*60*60*24 milliseconds is
			// 86,400,000 ms.
			addPlayerEvent(ObjectData.fromPlayerEventBytes(-1, 0, (byte) 101, System.currentTimeMillis() + 1000 * 60 * 60 * 24, "Khách (Đề cử) ", "Sửa thông tin tài khoản ", "", ""));
		}
		// Walks backwards so removals do not shift entries that have not been visited yet. It
		// drops null entries, entries whose long0 is already past, and types 1 to 3 whose int1 no
		// longer resolves through getModel.
		for (int i = playerEventList.size() - 1; i >= 0; i--) {
			ObjectData data = (ObjectData) playerEventList.elementAt(i);
			if (data == null) {
				playerEventList.removeElementAt(i);
			} else if (System.currentTimeMillis() > data.long0) {
				playerEventList.removeElement(data);
			} else {
				switch (data.byte0) {
					case 1:
					case 2:
					case 3:
						if (getModel(data.int1) == null) {
							playerEventList.removeElement(data);
						}
						break;
				}
			}
		}
	}

	/**
	 * Removes only the first entry whose int0 matches. A missing or null list does nothing.
	 */
	public static void removePlayerEvent(int eventType) {
		for (int i = 0; playerEventList != null && i < playerEventList.size(); i++) {
			ObjectData data = (ObjectData) playerEventList.elementAt(i);
			if (data != null && data.int0 == eventType) {
				playerEventList.removeElement(data);
				break;
			}
		}
	}

}
