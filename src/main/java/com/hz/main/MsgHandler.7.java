package com.hz.main;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.PlayerBag;
import com.hz.core.ShopItem;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;
import java.util.Vector;

/**
 * Builds outgoing requests and handles server replies for mercenaries, player stalls, the goods
 * market, relations and country actions. Most replies start with a status; a negative status means
 * an error string follows. Otherwise the message is passed to setMsgTag with its read position
 * just past whatever this class has already read.
 */
public class MsgHandler {

	/**
	 * The status byte is consumed in both branches, so the tagged message is read from the byte
	 * after it.
	 */
	public static final void processMercenaryMyInfoMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(15507, recMsg);
		}
	}

	/**
	 * Fields are written in a fixed order that the reader must match. The three money fields are
	 * present only when the id is a country soldier shop. The boolean written just before them
	 * tells the reader whether they follow.
	 */
	public static Message createMercenaryBuyMsg(short id, Mercenary m, boolean buy) {
		boolean shop = Define.isCountrySoldierShop(id);
		Message msg = new Message(15505);
		msg.putShort(id);
		msg.putShort(m.groupId);
		msg.putBoolean(buy);
		msg.putBoolean(shop);
		if (shop) {
			msg.putInt(m.money1);
			msg.putInt(m.money2);
			msg.putInt(m.money3);
		}
		return msg;
	}

	/**
	 * Notices about the local player's own mercenaries are ignored. Notices for a model that is
	 * not loaded are dropped without reading the rest of the message.
	 */
	public static final void processMercenaryNotifyMsg(Message recMsg) {
		int playerId = recMsg.getInt();
		if (playerId != GameWorld.getPlayerID()) {
			Model m = GameWorld.getModel(playerId);
			if (m == null)
				return;
			int id = recMsg.getInt();
			byte op = recMsg.getByte();
			// Op 2 adds a mercenary built from the simple data that follows. Any other op removes
			// the mercenary with this id.
			if (op == 2) {
				Mercenary tmp = new Mercenary();
				tmp.groupId = (short) id;
				Mercenary.fromBytesSimpleData(recMsg, tmp);
				tmp.setPlayerSprite(tmp.createSprite(false));
				m.addMercenary(tmp);
			} else {
				Model tmp = m.getMercenaryById(id);
				m.removeMercenary(tmp);
			}
		}
	}

	public static Message createMercenaryMyListMsg() {
		Message msg = new Message(15506);
		return msg;
	}

	/**
	 * The expired-mercenary list is read first, so setMsgTag gets the message positioned after
	 * that list.
	 */
	public static final void processMercenaryMyListMsg(Message recMsg) {
		processMyMercenaryCheck(recMsg);
		setMsgTag(15506, recMsg);
	}

	/**
	 * For each listed entry, drops the matching mercenary from the local player if one is present
	 * and posts a system chat line. Every field is read even when the player is null, so the
	 * stream stays aligned for the caller.
	 */
	public static final void processMyMercenaryCheck(Message recMsg) {
		Player player = GameWorld.myPlayer;
		byte count = recMsg.getByte();
		for (int i = 0; i < count; i++) {
			// This flag is not used here, but it must still be read to reach the id.
			recMsg.getBoolean();
			short mercenaryId = recMsg.getShort();
			String mercenaryName = recMsg.getString();
			if (player != null) {
				Model tmp = player.getMercenaryById(mercenaryId);
				if (tmp != null) {
					player.removeMercenary(tmp);
					WorldMessage.addSystemChat(Utilities.manageString("Th\u1eddi gian thu\u00ea dung binh <%U> \u0111\u00e3 h\u1ebft!", mercenaryName));
				}
			}
		}
	}

	public static Message createMercenarySetStatusMsg(short mercenaryId, boolean pvpMode, byte status) {
		Message msg = new Message(15508);
		msg.putShort(mercenaryId);
		msg.putBoolean(pvpMode);
		msg.putByte(status);
		return msg;
	}

	public static final void processMercenarySetStatusMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(15508, recMsg);
		}
	}

	public static Message createMercenaryDelMsg(short mercenaryId) {
		Message msg = new Message(15510);
		msg.putShort(mercenaryId);
		return msg;
	}

	public static final void processMercenaryDelMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(15510, recMsg);
		}
	}

	public static final void processPlayerTrunMonsterNotifyMsg(Message recMsg) {
		int playerID = recMsg.getInt();
		short icon = recMsg.getShort();
		Model model = GameWorld.getModel(playerID);
		if (model == null)
			return;
		model.setIconpet1(icon);
		model.refreshWorldSprite();
	}

	/**
	 * Returns null when the list holds anything that is not a ShopItem, or when the player is
	 * missing or lacks enchant points. The total cost is the sum of quantity times powerValue1.
	 * For example, 3 items at 5 and 2 items at 10 cost 35.
	 */
	public static Message createPlayerEnchantShopStartMsg(String shopName, Vector shopList) {
		Message msg = null;
		if (shopList == null || shopList.size() < 0)
			return null;
		Player player = GameWorld.myPlayer;
		if (player == null)
			return msg;
		int value = 0;
		for (int i = 0; i < shopList.size(); i++) {
			Item item = (Item) shopList.elementAt(i);
			if (item instanceof ShopItem) {
				ShopItem shopItem = (ShopItem) item;
				if (shopItem != null) {
					short powerValue = shopItem.powerValue1;
					value += (shopItem.quantity * powerValue);
				}
			} else {
				return null;
			}
		}
		if (value > player.getEnchantValue()) {
			UIHandler.alertMessage("B\u00e0y s\u1ea1p th\u1ea5t b\u1ea1i! \u0110i\u1ec3m Ph\u1ee5 Ma kh\u00f4ng \u0111\u1ee7.");
			return msg;
		}
		msg = new Message(11522);
		msg.putString(shopName);
		// Sends the points left after the stall is set up, not the cost. With 50 points and a cost
		// of 35, 15 is sent.
		msg.putInt(player.getEnchantValue() - value);
		byte length = (byte) shopList.size();
		msg.putByte(length);
		for (int i = 0; i < length; i++) {
			ShopItem shopItem = (ShopItem) shopList.elementAt(i);
			if (shopItem == null)
				return null;
			msg.putInt(shopItem.id);
			msg.putByte((byte) shopItem.quantity);
			msg.putShort(shopItem.slotPos);
			msg.putInt(shopItem.money1);
			msg.putInt(shopItem.money3);
		}
		return msg;
	}

	/**
	 * Same item layout as the enchant stall, but with no point check and no remaining-value field.
	 */
	public static Message createPlayerShopStartMsg(String shopName, Vector shopList) {
		Message msg = null;
		if (shopList == null || shopList.size() < 0)
			return null;
		msg = new Message(12007);
		msg.putString(shopName);
		byte length = (byte) shopList.size();
		msg.putByte(length);
		for (int i = 0; i < length; i++) {
			ShopItem shopItem = (ShopItem) shopList.elementAt(i);
			if (shopItem == null)
				return null;
			msg.putInt(shopItem.id);
			msg.putByte((byte) shopItem.quantity);
			msg.putShort(shopItem.slotPos);
			msg.putInt(shopItem.money1);
			msg.putInt(shopItem.money3);
		}
		return msg;
	}

	public static final void processPlayerEnchantShopStartMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(11522, recMsg);
		}
	}

	public static Message createPlayerEnchantShopEndMsg() {
		Message msg = new Message(11523);
		return msg;
	}

	public static final void processPlayerEnchantShopEndMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			// The wire order is two money ints, then the sale record list, then the leftover
			// enchant value. The record must be parsed before that last int is read.
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			int temp = 0;
			StringBuffer info = new StringBuffer();
			String recordStr = showPlayerShopRecordMsg(recMsg);
			temp = recMsg.getInt();
			if (Tool.isNullText(recordStr)) {
				info.append("Th\u1eddi gian b\u00e0y h\u00e0ng kh\u00f4ng b\u00e1n \u0111\u01b0\u1ee3c v\u1eadt ph\u1ea9m!");
			} else {
				info.append(recordStr);
			}
			// The leftover enchant line is added only when the value is positive.
			if (temp > 0) {
				info.append(Utilities.manageString("Ph\u1ee5 Ma t\u1ed1n: %U", String.valueOf(temp)));
			}
			// Leaves shop mode and clears item status in bags 2 and 0 before dropping the local
			// shop list, so no item stays marked as listed.
			player.setShopMode(false);
			PlayerBag.clearBagAllItemStatus(player, 2);
			PlayerBag.clearBagAllItemStatus(player, 0);
			GameWorld.shopList = null;
			UIHandler.alertMessage("K\u1ebft th\u00fac b\u00e0y b\u00e1n", info.toString());
			UIHandler.updateWorldIconPoint();
			setMsgTag(11523, recMsg);
		}
	}

	public static Message createPlayerEnchantShopRecordMsg() {
		Message msg = new Message(11526);
		return msg;
	}

	public static final void processPlayerEnchantShopRecordMsg(Message recMsg) {
		setMsgTag(11526, recMsg);
	}

	public static final void processPlayerShopStartMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(12007, recMsg);
		}
	}

	public static Message createPlayerShopEndMsg() {
		Message msg = new Message(12008);
		return msg;
	}

	public static final void processPlayerShopEndMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			StringBuffer info = new StringBuffer();
			String recordStr = showPlayerShopRecordMsg(recMsg);
			if (Tool.isNullText(recordStr)) {
				info.append("Th\u1eddi gian b\u00e0y h\u00e0ng kh\u00f4ng b\u00e1n \u0111\u01b0\u1ee3c v\u1eadt ph\u1ea9m!");
			} else {
				info.append(recordStr);
			}
			player.setShopMode(false);
			PlayerBag.clearBagAllItemStatus(player, 2);
			PlayerBag.clearBagAllItemStatus(player, 0);
			GameWorld.shopList = null;
			UIHandler.alertMessage("K\u1ebft th\u00fac b\u00e0y b\u00e1n", info.toString());
			UIHandler.updateWorldIconPoint();
			setMsgTag(12008, recMsg);
		}
	}

	public static final void processPlayerEnchantShopItemListMsg(Message recMsg) {
		setMsgTag(11525, recMsg);
	}

	public static Message createPlayerEnchantShopItemListMsg(int id) {
		Message msg = new Message(11525);
		msg.putInt(id);
		return msg;
	}

	public static Message createPlayerShopItemListMsg(int id) {
		Message msg = new Message(12010);
		msg.putInt(id);
		return msg;
	}

	public static final void processPlayerShopItemListMsg(Message recMsg) {
		setMsgTag(12010, recMsg);
	}

	public static Message createPlayerShopBuyMsg(int id, Item i) {
		Message msg = null;
		if (i == null)
			return null;
		msg = new Message(12011);
		msg.putInt(id);
		msg.putShort(i.slotPos);
		msg.putByte((byte) i.quantity);
		msg.putInt(i.id);
		return msg;
	}

	public static final void processPlayerShopBuyMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			setMsgTag(12011, recMsg);
		}
	}

	/**
	 * Every field is read before the null checks. The enchant value is on the wire only when the
	 * shop-mode flag is set.
	 */
	public static final void processPlayerShopNotifyMsg(Message recMsg) {
		short slotPos = recMsg.getShort();
		// This int is not used, but it must be read to stay aligned.
		recMsg.getInt();
		byte quantity = recMsg.getByte();
		int money1 = recMsg.getInt();
		int money3 = recMsg.getInt();
		boolean shopMode = recMsg.getBoolean();
		int enchantValue = 0;
		if (shopMode) {
			enchantValue = recMsg.getInt();
		}
		Player player = GameWorld.myPlayer;
		if (player == null)
			return;
		PlayerBag bag = player.bag;
		if (bag == null)
			return;
		// The sold quantity is removed from both the bag and the displayed shop list by slot
		// position. Money is added to the current values rather than replacing them.
		bag.removeBagItemByPos(slotPos, quantity);
		GameWorld.removeShopListItem(GameWorld.shopList, slotPos, quantity);
		player.addValue(11, money1);
		player.addValue(13, money3);
		if (shopMode) {
			player.setEnchantValue(player.getEnchantValue() - enchantValue);
		}
		WorldMessage.addSystemChat("V\u1eadt ph\u1ea9m ti\u1ec7m \u0111\u01b0\u1ee3c mua!");
	}

	public static Message createPlayerShopRecordMsg() {
		Message msg = new Message(12012);
		return msg;
	}

	public static final void processPlayerShopRecordMsg(Message recMsg) {
		setMsgTag(12012, recMsg);
	}

	/**
	 * Consumes a short count of sale records and builds one text line per record, plus a totals
	 * line when either sum is positive. For example, sales of 100 and 50 in the first currency
	 * give a total of 150. With a count of zero or less, it returns an empty string.
	 */
	public static String showPlayerShopRecordMsg(Message recMsg) {
		short length = recMsg.getShort();
		StringBuffer rs = new StringBuffer();
		int sumMoney1 = 0;
		int sumMoney3 = 0;
		for (int i = 0; i < length; i++) {
			String itemName = recMsg.getString();
			byte quantity = recMsg.getByte();
			int money1 = recMsg.getInt();
			sumMoney1 += money1;
			int money3 = recMsg.getInt();
			sumMoney3 += money3;
			String playerName = recMsg.getString();
			String shopName = recMsg.getString();
			String priceTxt = (money1 > 0 ? PowerString.makeColorString("KNB" + money1, 16776960) : "")
					+ (money3 > 0 ? PowerString.makeColorString("B\u1ea1c" + money3, 12867346) : "");
			String[] str = new String[] { String.valueOf(playerName), shopName, priceTxt, itemName + " x " + quantity };
			rs.append(Utilities.manageString("[%U] %U t\u1ed5ng c\u1ed9ng chi %U mua %U\n c\u1ee7a mi", str));
		}
		if (sumMoney1 > 0 || sumMoney3 > 0) {
			String sumTxt = (sumMoney1 > 0 ? PowerString.makeColorString("KNB" + sumMoney1, 16776960) + " " : "")
					+ (sumMoney3 > 0 ? PowerString.makeColorString("B\u1ea1c" + sumMoney3, 12867346) + " " : "");
			rs.append(Utilities.manageString("T\u1ed5ng: %U", sumTxt));
		}
		return rs.toString();
	}

	public static final void processPlayerShopHasNotifyMsg(Message recMsg) {
		int playerId = recMsg.getInt();
		String shopName = recMsg.getString();
		byte shopType = recMsg.getByte();
		Model model = GameWorld.getModel(playerId);
		if (model == null)
			return;
		model.shopName = shopName;
		model.setShoptype(shopType);
		model.setShopMode(true);
	}

	public static Message createGoodsSellSubmit(Item item, byte quantity, int price1, int price2) {
		Message msg = null;
		if (item == null)
			return null;
		msg = new Message(13518);
		msg.putShort(item.slotPos);
		msg.putByte(quantity);
		msg.putInt(item.id);
		msg.putInt(price1);
		msg.putInt(price2);
		return msg;
	}

	public static final void processGoodsSellSubmit(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {
			setMsgTag(13518, recMsg);
		}
	}

	public static Message createGoodsSellRetrieve(long id) {
		Message msg = new Message(13519);
		msg.putLong(id);
		return msg;
	}

	public static final void processGoodsSellRetrieve(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {
			processAddItemMsg(recMsg);
			setMsgTag(13519, recMsg);
		}
	}

	public static Message createGoodsSellList() {
		return new Message(13520);
	}

	public static final void processGoodsSellList(Message recMsg) {
		setMsgTag(13520, recMsg);
	}

	public static Message createGoodsSellFind(byte myclass, byte subType, byte quality, byte priceIndex, byte price2Index, String itemName, short lv, int page) {
		Message msg = new Message(13516);
		msg.putByte(myclass);
		msg.putByte(subType);
		msg.putByte(quality);
		msg.putByte(priceIndex);
		msg.putByte(price2Index);
		msg.putString(itemName);
		msg.putShort(lv);
		msg.putInt(page);
		return msg;
	}

	/**
	 * Only the leading int is peeked for the error check. reset() rewinds so the tag handler sees
	 * the whole reply, including that int.
	 */
	public static final void processGoodsSellFind(Message recMsg) {
		if (recMsg.getInt() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {
			recMsg.reset();
			setMsgTag(13516, recMsg);
		}
	}

	public static Message createGoodsSellBuy(long id) {
		Message msg = new Message(13517);
		msg.putLong(id);
		return msg;
	}

	/**
	 * The item data must be consumed by processAddItemMsg before the two money ints that follow
	 * it.
	 */
	public static final void processGoodsSellBuy(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.alertMessage(recMsg.getString());
		} else {

			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			processAddItemMsg(recMsg);
			player.setMoneyByType(11, recMsg.getInt());
			player.setMoneyByType(13, recMsg.getInt());
			setMsgTag(13517, recMsg);
		}
	}

	/**
	 * price must hold at least two entries, and only the first two are sent. type is sent as a
	 * single byte.
	 */
	public static Message createGoodsAutoProvide(Item item, int type, int[] price) {
		Message msg = null;
		if (item == null || price == null)
			return null;
		msg = new Message(13527);
		msg.putShort(item.slotPos);
		msg.putByte((byte) type);
		msg.putInt(item.id);
		msg.putInt(price[0]);
		msg.putInt(price[1]);
		return msg;
	}

	/**
	 * The status byte is peeked, then the message is rewound so the handler reads it in full.
	 */
	public static final void processGoodsAutoProvide(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			recMsg.reset();
			setMsgTag(13527, recMsg);
		}
	}

	public static Message createGoodsProvideMsg(long id, int page) {
		Message msg = new Message(13526);
		msg.putLong(id);
		msg.putShort((short) page);
		return msg;
	}

	public static final void processGoodsProvideMsg(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			Player player = GameWorld.myPlayer;
			if (player == null)
				return;
			PlayerBag bag = player.bag;
			if (bag == null)
				return;
			// Each entry removes quantity from the bag slot. The quantities are summed for the
			// message, so entries of 3 and 2 report 5. The sum is kept in a short.
			byte length = recMsg.getByte();
			short tmpCount = 0;
			for (int i = 0; i < length; i++) {
				short slotPos = recMsg.getShort();
				byte quantity = recMsg.getByte();
				int id = recMsg.getInt();
				Item tmpItem = bag.getItem(slotPos);
				if (tmpItem != null) {
					id = tmpItem.id;
				}
				tmpCount = (short) (tmpCount + quantity);
				bag.removeBagItemByPos(slotPos, quantity);
			}
			// These two ints follow the slot list and are added to the current money.
			int knb = recMsg.getInt();
			int value = recMsg.getInt();
			player.addValue(11, knb);
			player.addValue(13, value);
			String moneyTxt = (knb > 0 ? "" + Model.getMoneyText(11) + knb + " " : "")
					+ (value > 0 ? "" + Model.getMoneyText(13) + value + " " : "");
			UIHandler.alertMessage(Utilities.manageString("Th\u00e0nh c\u00f4ng cung \u1ee9ng v\u1eadt ph\u1ea9m %U c\u00e1i, nh\u1eadn %U", new String[] { String.valueOf(tmpCount), moneyTxt }));
			setMsgTag(13526, recMsg);
		}
	}

	public static Message createGoodsPurchaseList(byte myClass, int page, byte priceIndex, byte price2Index, short level, int price) {
		Message msg = new Message(13525);
		msg.putByte(myClass);
		msg.putInt(page);
		msg.putByte(priceIndex);
		msg.putByte(price2Index);
		msg.putShort(level);
		msg.putInt(price);
		return msg;
	}

	/**
	 * Same peek-and-rewind pattern as processGoodsSellFind: an int status check, then reset().
	 */
	public static final void processGoodsPurchaseList(Message recMsg) {
		if (recMsg.getInt() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			recMsg.reset();
			setMsgTag(13525, recMsg);
		}
	}

	public static final void processGoodsPurchaseMyList(Message recMsg) {
		setMsgTag(13524, recMsg);
	}

	public static Message createGoodsPurchaseMyList() {
		return new Message(13524);
	}

	public static Message createGoodsPurchaseGet(long id) {
		Message msg = new Message(13523);
		msg.putLong(id);
		return msg;
	}

	/**
	 * The leading short serves as both status and item count. A negative value means an error
	 * string follows. Otherwise the items are added and the count is shown.
	 */
	public static final void processGoodsPurchaseGet(Message recMsg) {
		short length = recMsg.getShort();
		if (length < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			processAddItemMsg(recMsg);
			UIHandler.alertMessage(Utilities.manageString("Th\u00e0nh c\u00f4ng l\u1ea5y v\u1eadt ph\u1ea9m mua \u0111\u01b0\u1ee3c %U c\u00e1i", String.valueOf(length)));
			setMsgTag(13523, recMsg);
		}
	}

	public static Message createGoodsPurchaseSubmit(int itemId, short quantity, int price1, int price2) {
		Message msg = new Message(13521);
		msg.putInt(itemId);
		msg.putShort(quantity);
		msg.putInt(price1);
		msg.putInt(price2);
		return msg;
	}

	public static final void processGoodsPurchaseSubmit(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13521, recMsg);
		}
	}

	public static Message createGoodsPurchaseCancel(long id) {
		Message msg = new Message(13522);
		msg.putLong(id);
		return msg;
	}

	public static final void processGoodsPurchaseCancel(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13522, recMsg);
		}
	}

	public static Message createGoodsPurchaseTypeList(int type) {
		Message msg = new Message(13528);
		msg.putByte((byte) type);
		return msg;
	}

	public static final void processGoodsPurchaseTypeList(Message recMsg) {
		setMsgTag(13528, recMsg);
	}

	public static Message createRelationList(byte tableType, byte page, short level) {
		Message msg = new Message(13529);
		msg.putByte(tableType);
		msg.putByte(page);
		msg.putShort(level);
		return msg;
	}

	public static Message createRelationTutorList() {
		Message msg = new Message(11163);
		return msg;
	}

	public static final void processRelationList(Message recMsg) {
		setMsgTag(13529, recMsg);
	}

	public static final void processRelationTutorList(Message recMsg) {
		setMsgTag(11163, recMsg);
	}

	public static Message createRelationAddById(byte type, int itemId) {
		return createRelationAdd(type, (byte) 1, itemId, null, null);
	}

	public static Message createRelationAddByName(byte type, String name) {
		return createRelationAdd(type, (byte) 2, -1, name, null);
	}

	public static Message createRelationAddByUid(byte type, String uid) {
		return createRelationAdd(type, (byte) 3, -1, null, uid);
	}

	/**
	 * model selects which identifier follows: 1 sends the int id, 2 the name, 3 the uid. Any other
	 * value sends only the two bytes. The wrappers above pass -1 or null for the unused
	 * identifiers.
	 */
	public static Message createRelationAdd(byte type, byte model, int itemId, String name, String uid) {
		Message msg = new Message(13530);
		msg.putByte(type);
		msg.putByte(model);
		switch (model) {
			case 1:
				msg.putInt(itemId);
				break;
			case 2:
				msg.putString(name);
				break;
			case 3:
				msg.putString(uid);
				break;
		}
		return msg;
	}

	public static final void processRelationAdd(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13530, recMsg);
		}
	}

	public static Message createRelationDel(byte type, int id) {
		Message msg = new Message(13531);
		msg.putByte(type);
		msg.putInt(id);
		return msg;
	}

	public static final void processRelationDel(Message recMsg) {
		if (recMsg.getByte() < 0) {
			UIHandler.errorMessage(recMsg.getString());
		} else {
			setMsgTag(13531, recMsg);
		}
	}

	public static Message createPlayerSee(int playerId) {
		Message msg = new Message(13532);
		msg.putInt(playerId);
		return msg;
	}

	public static final void processPlayerSee(Message recMsg) {
		setMsgTag(13532, recMsg);
	}

	public static Message createJumpCountryMessage(int type, int x, int y, int z) {
		Message msg = new Message(15009);
		msg.putInt(type);
		msg.putInt(x);
		msg.putInt(y);
		msg.putInt(z);
		return msg;
	}

	public static Message createCountryLeaveMsg() {
		Message msg = new Message(15015);
		return msg;
	}

	public static Message createCountryCreateMsg(String countryName) {
		Message msg = new Message(15001);
		msg.putString(countryName);
		return msg;
	}

	public static Message createCountryActiveMsg(int type) {
		Message msg = new Message(15003);
		msg.putInt(type);
		return msg;
	}
}
