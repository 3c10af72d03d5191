/*
 * Runs the client side of equipment enchanting: absorbing gear into enchant points, applying an
 * enchant item to gear, and buying enchants from another player's stall. Items picked for
 * absorption pile up in the shared GameWorld.tempEnChantList through doItemEnChantOnUI.
 * doItemEnChant then sends that list twice: first as a preview and then, after confirmation, as
 * the real absorb. Every server exchange blocks in MsgHandler.waitForRequest. A negative leading
 * reply value means the rest of the reply holds an error string, which is shown as an alert before
 * returning. Small Enchant instances carry one menu choice's context (target item, stall owner,
 * stall item) from a menu to doEnchantShopBuy.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class Enchant {

	// check open sys mod
	public static boolean isOpen = false;

	// const
	public static final byte ENCHANT_OPEN_LEVEL = 20;
	public static final String[] shoptype = { "S\u1ea1p Th\u01b0\u1eddng", "S\u1ea1p Ph\u1ee5 Ma" };

	// event type
	public static final byte EVENT_TYPE_COMMON_SELL = 1;
	public static final byte EVENT_TYPE_ENCHANT_SELL = 2;

	// check type
	public static final byte ENCHANT_TYPE_SEE = 1;
	public static final byte ENCHANT_TYPE_SURE = 2;

	// var
	public Item item = null;
	/**
	 * Bag items returned by the server for item; entries whose slot is not found in the bag are
	 * left out.
	 */
	public Vector vItemList = null;

	// enchant shop owner id
	public int enchantplayerid;
	// enchant shop item
	public Item enchantshopitem = null;

	/**
	 * Returns isOpen only while a local player exists at level ENCHANT_OPEN_LEVEL (20) or higher,
	 * so a level 19 player always gets false.
	 */
	public static boolean isOepn() {
		Player player = GameWorld.myPlayer;
		if ((player != null) && player.getLevel() >= ENCHANT_OPEN_LEVEL) {
			return isOpen;
		}
		return false;
	}

	/**
	 * Adds item to the absorb list or removes it, mirrors the choice through item.setIntegral, and
	 * refreshes ui with action 150. Needs a passing safe-lock check and a non-null item, or it
	 * returns false with nothing changed. An add when 30 items are already listed shows an alert
	 * and returns false before setIntegral, so the item's flag stays as it was.
	 */
	public static boolean doItemEnChantOnUI(UIHandler ui, Item item, boolean isadd) {
		boolean re = false;
		// safelock check
		if (SafeLock.doSafeLockVerify()) {
			if (item != null) {
				if (GameWorld.tempEnChantList == null) {
					GameWorld.tempEnChantList = new Vector();
				}
				if (isadd) {
					if (GameWorld.tempEnChantList.size() < 30) {
						GameWorld.tempEnChantList.addElement(item);
					} else {
						UIHandler.alertMessage("V\u1eadt ph\u1ea9m trang b\u1ecb h\u1ea5p th\u1ee5 kh\u00f4ng th\u1ec3 tr\u00ean 30 \u00f4!");
						return re;
					}
				} else {
					// Removing an item that is not in the list still clears its integral flag and
					// returns true.
					GameWorld.tempEnChantList.removeElement(item);
				}
				// set integral
				item.setIntegral(isadd);
				if (ui != null) {
					ui.notifyLayerAction(150);
				}
				re = true;
			}
		}
		return re;
	}

	/**
	 * With ENCHANT_TYPE_SEE the safe lock is skipped and the reply opens a confirmation window.
	 * With ENCHANT_TYPE_SURE the safe lock must pass, and success consumes the listed items. An
	 * empty or null list alerts and returns false before any request is built.
	 */
	public static boolean doItemEnChant(UIHandler ui, byte type) {
		boolean re = false;
		// safelock check
		if ((type != ENCHANT_TYPE_SURE) || SafeLock.doSafeLockVerify()) {
			if ((GameWorld.tempEnChantList == null) || GameWorld.tempEnChantList.isEmpty()) {
				UIHandler.alertMessage("H\u00e3y \u0111\u1eb7t trang b\u1ecb c\u1ea7n h\u1ea5p th\u1ee5!");
				return re;
			}
			Player myPlayer = GameWorld.myPlayer;
			if (myPlayer != null) {
				PlayerBag pb = myPlayer.bag;
				if (pb != null) {
					String itemname = "";
					Message msg = new Message(11519);
					// Request layout: type byte, count byte, then a short slot and an int id per
					// item; the count fits a byte because additions stop at 30.
					msg.putByte(type);
					msg.putByte((byte) GameWorld.tempEnChantList.size());
					for (int i = 0; i < GameWorld.tempEnChantList.size(); i++) {
						Item item = (Item) GameWorld.tempEnChantList.elementAt(i);
						if (item != null) {
							msg.putShort(item.slotPos);
							msg.putInt(item.id);
							if (ENCHANT_TYPE_SEE == type) {
								itemname = itemname + "\n" + item.getNameInfo();
							}
						}
					}
					if (MsgHandler.waitForRequest(msg)) {
						Message reply = MsgHandler.getReceiveMsg();
						if (reply != null) {
							// Reply starts with the points gained; a negative value means an error
							// string follows in place of the enchant total.
							int showpower = reply.getInt();
							if (showpower < 0) {
								UIHandler.alertMessage(reply.getString());
								return re;
							}
							// New enchant total for the player, read even on preview but only
							// stored on SURE.
							int enchantvalue = reply.getInt();
							re = true;
							if (ENCHANT_TYPE_SEE == type) {
								String areainfoA = Utilities.manageString("/cFF0000Ch\u00fa \u00fd h\u1ea5p th\u1ee5 xong trang b\u1ecb kh\u00f4ng th\u1ec3 kh\u00f4i ph\u1ee5c!/p\nNh\u1eadn: \u0110i\u1ec3m Ph\u1ee5 Ma/cc45712%U/p\nDanh s\u00e1ch trang b\u1ecb h\u1ea5p th\u1ee5: %U",
										new String[] {String.valueOf(showpower), itemname });
								// menu list
								Vector choices = new Vector();
								Vector ids = new Vector();
								// Choice id 11198 sits beside an id of -1; this window's handler
								// acts on it, presumably starting the SURE pass.
								Tool.addChoiceMenu(choices,"H\u1ea5p th\u1ee5 h\u1ebft",ids,11198);
								Tool.addChoiceMenu(choices,GameText.getText(4),ids,-1);
								UIHandler.createAreaMessageWin(areainfoA,Tool.getStringArrayByVector(choices),ids,UIAction.getUIActionInstance(), (byte) 61,ui);
							}
							if (ENCHANT_TYPE_SURE == type) {
								UIHandler.alertMessage(Utilities.manageString("H\u1ea5p th\u1ee5 th\u00e0nh c\u00f4ng! Nh\u1eadn \u0111i\u1ec3m Ph\u1ee5 Ma /cc45712%U/p",String.valueOf(showpower)));
								// set enchant value
								myPlayer.setEnchantValue(enchantvalue);
								// remove absorbed items and clear array
								for (int i = 0; i < GameWorld.tempEnChantList.size(); i++) {
									Item item = (Item) GameWorld.tempEnChantList.elementAt(i);
									if (item != null) {
										pb.removeItem(item.slotPos);
									}
								}
								GameWorld.tempEnChantList.removeAllElements();
								GameWorld.tempEnChantList = null;
								if (ui != null) {
									ui.notifyLayerAction(150);
								}
							}
						}
					}
				}
			}
		}
		return re;
	}

	/**
	 * Fetches from the server (message 11521) the bag items that can take item's enchant. For a
	 * stall (isene true) it builds a buy menu whose ids are Enchant contexts for doEnchantShopBuy.
	 * Otherwise it opens the enchant UI for the player's own item. Needs a non-null item, a local
	 * player with a bag and a passing safe lock.
	 */
	public static void doEnchantGetLists(Item item, boolean isene, UIHandler uiler) {
		Player myPlayer = GameWorld.myPlayer;
		if (item != null && myPlayer != null) {
			PlayerBag pb = myPlayer.bag;
			if ((pb != null) && SafeLock.doSafeLockVerify()) {
				Message msg = new Message(11521);
				msg.putInt(item.id);
				if (MsgHandler.waitForRequest(msg)) {
					Message reply = MsgHandler.getReceiveMsg();
					if (reply != null) {
						if (reply.getByte() < 0) {
							UIHandler.alertMessage(reply.getString());
							return;
						}

						Enchant ench = new Enchant();
						ench.item = item;
						ench.vItemList = new Vector();
						byte count = reply.getByte();
						for (int i = 0; i < count; i++) {
							// Each entry is a short slot and an int; only the slot is used, to
							// look the item up in the local bag.
							short ipos = reply.getShort();
							reply.getInt();
							Item inner = pb.getItem(ipos);
							if (inner != null) {
								ench.vItemList.addElement(inner);
							}
						}
						if (ench.vItemList != null) {
							if (isene) {
								UIObject uiObj = (UIObject) uiler.getObj();
								if (uiObj != null) {
									Model shoper = uiObj.getModel();
									if (shoper != null) {
										// menu list
										Vector choices = new Vector();
										Vector ids = new Vector();
										Tool.addChoiceMenu(choices, GameText.getText(4), ids, -1);
										// add shop item quick info
										if (item != null) {
											// First real entry: an info choice whose context has
											// item and enchantshopitem both set to the stall item.
											Enchant inner = new Enchant();
											choices.addElement("Th\u00f4ng tin VP");
											inner.item = item;
											inner.enchantshopitem = item;
											ids.addElement(inner);
										}
										for (int i = 0; i < ench.vItemList.size(); i++) {
											Item inner = (Item) ench.vItemList.elementAt(i);
											if (inner != null) {
												Enchant aen = new Enchant();
												aen.item = inner;
												// Every bag-item choice records the stall owner id
												// from the model shown by uiler, needed in the buy
												// request.
												aen.enchantplayerid = shoper.getId();
												aen.enchantshopitem = item;
												// mark upgraded items
												String tempname = inner.name;
												choices.addElement(inner.isUpgradeItem ? tempname + "(Ti\u1ebfn b\u1eadc)": tempname);
												ids.addElement(aen);
											}
										}
										// Here item must be a ShopItem, since it is cast for its
										// price text.
										String areainfoA = Utilities.manageString("Gi\u00e1 b\u00e1n: %U\nNh\u1ea5p \u0111\u00fap \u0111\u1ec3 mua! Thao t\u00e1c n\u00e0y kh\u00f4ng t\u1ed1n \u0111i\u1ec3m Ph\u1ee5 Ma",((ShopItem) item).getMoneyString());
										UIHandler.createAreaMessageWin(areainfoA,Tool.getStringArrayByVector(choices),ids,UIAction.getUIActionInstance(), (byte) 63,uiler);
									}
								}
							} else {
								UIHandler.createEnchantUI(ench);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies enchant source destitem to the bag item item, after a confirmation that depends on
	 * whether item already carries an enchant. The confirming UI is closed before the request is
	 * sent.
	 */
	public static void doEnchantItemUse(Item destitem,	Item item, UIHandler ui) {
		if (destitem != null && item != null && ui != null) {
			// An enchant slot counts as filled only when both its power and its value are nonzero.
			if ((item.enchantPower1 != 0 && item.enchantPowerValue1 != 0) || (item.enchantPower2 != 0 && item.enchantPowerValue2 != 0)) {
				// Preview copy maps destitem's power2/power3 pairs into the enchant slots so
				// getEnchantInfo shows what item would receive.
				Item temp = destitem.clone();
				temp.enchantPower1 = destitem.power2;
				temp.enchantPowerValue1 = destitem.powerValue2;
				temp.enchantPower2 = destitem.power3;
				temp.enchantPowerValue2 = destitem.powerValue3;
				int sure = UIHandler.waitForTwiceSureUI(GameText.getText(15),
						Utilities.manageString("V\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 c\u00f3 %U\n%U m\u1edbi\n\u0110\u1ed5i th\u00e0nh thu\u1ed9c t\u00ednh ph\u1ee5 ma m\u1edbi?",
						new String[] { item.getEnchantInfo(),temp.getEnchantInfo() }), 6);
				// Only a result of exactly 10 goes on here, while the plain confirm below aborts
				// only on 20, so other results from that dialog still proceed.
				if (sure != 10) {
					return;
				}
			}else{
				int angre = UIHandler.waitForTwiceSureUI("Ph\u1ee5 Ma", 
						"X\u00e1c nh\u1eadn ph\u1ee5 ma trang b\u1ecb?", 3);
				if (angre == 20) {
					return;
				}
			}
			ui.close();
			
			Player myPlayer = GameWorld.myPlayer;
			if (myPlayer != null) {
				PlayerBag pb = myPlayer.bag;
				if (pb != null) {
					Message msg = new Message(11520);
					// Request layout: target slot and id, then source slot and id.
					msg.putShort(item.slotPos);
					msg.putInt(item.id);
					msg.putShort(destitem.slotPos);
					msg.putInt(destitem.id);
					if (MsgHandler.waitForRequest(msg)) {
						Message reply = MsgHandler.getReceiveMsg();
						if (reply != null) {
							if (reply.getByte() < 0) {
								UIHandler.alertMessage(reply.getString());
								return;
							}
							// One unit of the enchant source is consumed from its bag slot.
							pb.removeBagItemByPos(destitem.slotPos, 1);
							try {
								// Refreshes item in place from the reply; a parse exception is
								// swallowed and the enchant total is still read afterwards.
								Item.fromBytes(item, reply);
							} catch (Exception e) {
							}
							int addint = reply.getInt();
							myPlayer.setEnchantValue(addint);
							UIHandler handler = UIHandler.getUIByType(2);
							if (handler != null) {
								handler.notifyLayerAction(150);
							}
							UIHandler.alertMessage("Ph\u1ee5 ma trang b\u1ecb th\u00e0nh c\u00f4ng!");
						}
					}
				}
			}
		}
	}

	/**
	 * Buys the enchant of esh.enchantshopitem onto the player's own esh.item from another player's
	 * stall. The order is safe lock, confirmation, closing handler, local money check, then server
	 * request 11524. A successful reply updates money and the item, and trims the stall list held
	 * by handler's parent. Any null in esh, its two items, handler or the parent makes it do
	 * nothing.
	 */
	public static void doEnchantShopBuy(Enchant esh, UIHandler handler) {
		if (esh != null && esh.item != null && esh.enchantshopitem != null && handler != null) {
			UIHandler parent = handler.getParent();
			if (parent != null) {
				// safelock check
				if (!SafeLock.doSafeLockVerify()) {
					return;
				}
				String needinfo = ((ShopItem) esh.enchantshopitem).getMoneyString();
				// Price text becomes a cost prefix for the dialogs and the success alert, or stays
				// empty when the price string is empty.
				String useneed = Tool.isNullText(needinfo) ? "" : Utilities.manageString("T\u1ed1n %U.",needinfo);
				if ((esh.item.enchantPower1 != 0 && esh.item.enchantPowerValue1 != 0) || (esh.item.enchantPower2 != 0 && esh.item.enchantPowerValue2 != 0)) {

					Item temp = esh.enchantshopitem.clone();
					temp.enchantPower1 = esh.enchantshopitem.power2;
					temp.enchantPowerValue1 = esh.enchantshopitem.powerValue2;
					temp.enchantPower2 = esh.enchantshopitem.power3;
					temp.enchantPowerValue2 = esh.enchantshopitem.powerValue3;
					int sure = UIHandler.waitForTwiceSureUI(GameText.getText(15),
							useneed + "\n" + Utilities.manageString("V\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 c\u00f3 %U\n%U m\u1edbi\n\u0110\u1ed5i th\u00e0nh thu\u1ed9c t\u00ednh ph\u1ee5 ma m\u1edbi?",new String[] {esh.item.getEnchantInfo(), temp.getEnchantInfo() }), 
							6);
					if (sure != 10) {
						return;
					}
				} else {
					int angre = UIHandler.waitForTwiceSureUI("Ph\u1ee5 Ma", useneed + "\nX\u00e1c nh\u1eadn ph\u1ee5 ma trang b\u1ecb?", 3);
					if (angre == 20) {
						return;
					}
				}
				// close ui
				handler.close();
				// The money check runs after handler is closed, so a shortfall leaves the menu
				// already gone.
				if (esh.enchantshopitem instanceof ShopItem) {
					if (!Model.checkEnoughMoney(((ShopItem) esh.enchantshopitem).money1,
							((ShopItem) esh.enchantshopitem).money2,
							((ShopItem) esh.enchantshopitem).money3)) {
						return;
					}
				}

				Player myPlayer = GameWorld.myPlayer;
				if (myPlayer != null) {
					PlayerBag pb = myPlayer.bag;
					if (pb != null) {
						Message msg = new Message(11524);
						msg.putInt(esh.enchantplayerid);
						msg.putShort(esh.enchantshopitem.slotPos);
						msg.putInt(esh.enchantshopitem.id);
						msg.putShort(esh.item.slotPos);
						msg.putInt(esh.item.id);
						if (MsgHandler.waitForRequest(msg)) {
							Message reply = MsgHandler.getReceiveMsg();
							if (reply != null) {
								if (reply.getByte() < 0) {
									UIHandler.alertMessage(reply.getString());
									return;
								}
								// update money
								myPlayer.money1 = reply.getInt();
								myPlayer.money3 = reply.getInt();
								// update item info
								try {
									Item.fromBytes(esh.item,reply);
								} catch (Exception e) {
								}
								// update ui list
								UIObject obj = (UIObject) parent.getObj();
								if (obj != null) {
									Vector items = obj.getPageObjList();
									// Shop item quantity is decremented locally; at zero it is
									// removed from the parent's page list, e.g. quantity 1 becomes
									// 0 and the entry disappears before action 108 redraws.
									esh.enchantshopitem.quantity --;
									if (esh.enchantshopitem.quantity <= 0) {
										items.removeElement(esh.enchantshopitem);
									}
									parent.notifyLayerAction(108);
								}
								UIHandler.alertMessage("Ph\u1ee5 ma trang b\u1ecb th\u00e0nh c\u00f4ng!"+ useneed);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Opens the two-entry stall type menu with ids 1 and 2 and anchors it 5 pixels above the
	 * bottom edge of gw, so it overlaps the widget slightly.
	 */
	public static void doChangeShopTypeMenu(UIHandler handler, GWidget gw) {
		// menu
		Vector choices = new Vector();
		Vector ids = new Vector();
		Vector enchant = new Vector();
		Tool.addChoiceMenu(choices, shoptype[0], ids, 1);
		Tool.addChoiceMenu(choices, shoptype[1], ids, 2);

		// Width comes from the longest label plus 40.
		int menuWidth = Utilities.getMenuWidth(shoptype);
		menuWidth += 40;
		// operation menu
		UIHandler menu = UIHandler.createChoiceMenu(
				Tool.getStringArrayByVector(choices), ids, menuWidth,
				UIAction.getUIActionInstance(), (short) 56, handler, -1);
		if (menu != null) {
			GContainer frameall = menu.getFrameContainer();
			if (frameall != null) {
				if (gw != null) {
					frameall.setPos(gw.getXX(), gw.getYY() + gw.getH() - 5);
				}
			}
		}
	}

	/**
	 * Switches the stall between type 1 and type 2, stored in handler's status flag 262144: set
	 * means type 2, clear means type 1. While the player is in shop mode, a request for the other
	 * type or an unknown type only shows an alert. Otherwise a request for the current type or an
	 * unknown type returns at once.
	 */
	public static void doChangeShopType(UIHandler handler, int type) {
		if (handler != null) {
			Player scr = (Player) handler.getFrameContainer().getObj();
			if (scr == null) {
				return;
			}
			Player myPlayer = GameWorld.myPlayer;
			if (myPlayer != null) {
				if (myPlayer.isShopMode()) {
					// True when the requested type differs from the current one or is neither 1
					// nor 2.
					if ((1 != type || handler.isStatusFlag(262144))
							&& (2 != type || !handler.isStatusFlag(262144))) {
						UIHandler.alertMessage("Trong s\u1ea1p kh\u00f4ng th\u1ec3 \u0111\u1ed5i lo\u1ea1i s\u1ea1p! C\u1ea7n k\u1ebft th\u00fac s\u1ea1p hi\u1ec7n t\u1ea1i.");
					}
				} else {
					switch (type) {
					case 1:
						if (!handler.isStatusFlag(262144)) {
							return;
						}
						break;
					case 2:
						if (handler.isStatusFlag(262144)) {
							return;
						}
						break;
					default:
						return;
					}
					// Switching takes down listed wares: after a confirm returning 10, each
					// shopList item's bag copy is found by slot and unmarked as selling, and the
					// list is dropped.
					if ((GameWorld.shopList != null) && (GameWorld.shopList.size() > 0)) {
						if (UIHandler.waitForTwiceSureUI(GameText.getText(15),
								"Sau khi \u0111\u1ed5i lo\u1ea1i s\u1ea1p, v\u1eadt ph\u1ea9m treo b\u00e1n b\u1ecb g\u1ee1 xu\u1ed1ng, ti\u1ebfp t\u1ee5c?", 6) != 10) {
							return;
						}
						for (int i = 0; i < GameWorld.shopList.size(); i++) {
							Item item = (Item) GameWorld.shopList.elementAt(i);
							if ((item != null) && (myPlayer != null) && (myPlayer.bag != null)) {
								Item inner = myPlayer.bag.getItem(item.slotPos);
								if (inner != null) {
									inner.setSelling(false);
								}
							}
						}
						GameWorld.shopList = null;
					}
					switch (type) {
					case 1:
						if (handler.isStatusFlag(262144)) {
							handler.setStatusFlag(false, 262144);
						} else {
							return;
						}
						break;
					case 2:
						if (!handler.isStatusFlag(262144)) {
							handler.setStatusFlag(true, 262144);
						} else {
							return;
						}
						break;
					default:
						return;
					}
					// Redraws the equip UI for the player bound to the frame container with the
					// new stall type.
					UIHandler.updateDataToPlayerEquipUI(handler, scr, false);
				}
			}
		}
	}
}
