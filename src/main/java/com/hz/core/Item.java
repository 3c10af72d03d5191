/*
 * Models one game item on the client: it holds the fields the server sends, fills them from
 * network messages, and derives combat values and display text from them. The static readers fill
 * an Item from a Message in a fixed field order. fromBytes runs the per-instance part (quantity,
 * durability, slot, status, expiry) before the catalogue part, and the class that getItemClass
 * derives from type decides which fields follow. The status short is a bitmask shared by the flag
 * getters and setters. The star fields feed getpowerValueAdd, which the value, comparison and
 * description methods use to scale power values before PowerString and Utilities turn them into
 * colored text.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Most fields are public and are set directly by the static readers below, and numeric codes such
 * as type, power ids and slot positions are compared against literals across many methods.
 * Changing one of those literals or the read order therefore affects parsing, combat values and
 * descriptions together.
 */
public class Item {
	/**
	 * The message readers mask this with 0xffff, so a wire value such as 0xFFFE becomes 65534
	 * rather than a negative number; only the synthetic one-key items below carry negative ids.
	 */
	public int id;
	public String name = "";
	public short icon;
	public short bagIcon;
	/**
	 * Used both as a display grade for color and name formatting and as a multiplier in
	 * getRepairCost, where it enters as grade + 1.
	 */
	public byte grade;
	public short quantity;

	/**
	 * Drives getItemClass, isCanEquip, isPetType and the branch fromBytesAtts2 takes, so it must
	 * be set before any of those are consulted.
	 */
	public byte type;
	public byte star;
	public byte ascensionStar;
	/**
	 * Starts at -1 so a new item counts as not equipped; isEquited accepts 0 to 29. Slot 17 is
	 * handled specially: it reads a 4-byte expiry and it changes labels and bind hints in the
	 * descriptions.
	 */
	public short slotPos = -1;
	public byte reqLv;
	public short reqStr;
	public short reqCon;
	public short reqAgi;
	public short reqIlt;
	public short reqWis;

	/**
	 * Static, so one switch covers every item: while false, getPowerValue ignores power4 to power7
	 * even on bound items, although the descriptions still list them.
	 */
	public static boolean isUpgradeItemOpen = false;
	/**
	 * Selectors for getEquipCompareDesc. COMPARE_ALL adds an equippability check and a star line;
	 * any value other than IDENTIFY, COMBIN or IDENTIFY_G takes the same full comparison branch.
	 */
	public static final byte COMPARE_ALL = 0;
	public static final byte COMPARE_IDENTIFY = 1;
	public static final byte COMPARE_COMBIN = 2;
	public static final byte COMPARE_IDENTIFY_G = 3;
	public byte atkType;
	public byte atk_time;
	public short atkMin;
	public short atkMax;

	public short def_str;
	public short def_agi;
	public short def_mag;
	public byte hitrate;

	/**
	 * round and area are read only for use-item classes and appear in getDesc and in the full
	 * comparison.
	 */
	public byte round;
	public byte area;
	/**
	 * Each powerN id pairs with powerValueN, and the matching ...add field holds an extra value
	 * that only the identify and combine readers fill. Slots 1 to 3 and the two bind slots use
	 * ascensionStar and star, while slots 4 to 7 use the upgrade star pair.
	 */
	public short power1;
	public short powerValue1;
	public short powerValue1add;
	public short power2;
	public short powerValue2;
	public short powerValue2add;
	public short power3;
	public short powerValue3;
	public short powerValue3add;
	public short bindPower1;
	public short bindPowerValue1;
	public short bindPowerValue1add;
	public short bindPower2;
	public short bindPowerValue2;
	public short bindPowerValue2add;
	/**
	 * A non-empty text means the item carries a skill (isHasSkill). The text is also shown
	 * verbatim in yellow by the description methods.
	 */
	public String skillDesc = "";

	public short attachPower;
	public short attachValue;
	/**
	 * Counts successful attach steps. getWeaponFlashType and getAttachRateDesc derive their
	 * results from it, and getAttackPowerDesc prints it against attachCount.
	 */
	public byte attachDone;

	public short durMax;
	public short durability;
	/**
	 * Read as an unsigned short, so wire values up to 65535 stay non-negative.
	 */
	public int ownTime;
	public int stackNum;

	public int price;
	/**
	 * Any non-zero value makes isBinded true regardless of the STATUS_BINDED bit.
	 */
	public int autoBinding;

	/**
	 * Absolute expiry in milliseconds since the epoch, set by setExpireTime. Any non-positive
	 * value, including the default -1, means isExpired never reports true.
	 */
	public long expireTime = -1;
	public byte vipLevelReq;
	/**
	 * Bitmask of the STATUS_ constants. fromBytesAtts1 replaces it wholesale from one byte, so
	 * bits set locally before a re-read are lost.
	 */
	public short status = 0x00;

	public int attachCount;
	public byte itemSet;
	public short itemSetPower;
	public short itemSetPowerValue;
	public short enchantPower1;
	public short enchantPowerValue1;
	public short enchantPower2;
	public short enchantPowerValue2;
	
	/**
	 * When true, the weapon and armor streams carry power4 to power7 with their values.
	 * getNameInfo then appends a colored suffix, and getDesc lists the extra powers.
	 */
	public boolean isUpgradeItem;
	
	public short power4;
	public short powerValue4;
	public short powerValue4add;
	public short power5;
	public short powerValue5;
	public short powerValue5add;
	public short power6;
	public short powerValue6;
	public short powerValue6add;
	public short power7;
	public short powerValue7;
	public short powerValue7add;
	
	/**
	 * Multipliers passed to getpowerValueAdd for power4 to power7, in place of ascensionStar and
	 * star.
	 */
	public byte upgradeAscensionStar;
	public byte upgradeStar;
	
	/**
	 * Read only for armor whose type is 12; for every other item they keep the default 0.
	 */
	public int fashIcon1;
	public int fashIcon2;
	public int fashIcon3;
	
	/**
	 * Negative ids for the synthetic one-key entries built by the getOneKey factories; each is one
	 * below the previous, giving -10000, -10001 and -10002.
	 */
	public static final int ITEM_ID_QUICK_FILL_HP 		= -10000;
	public static final int ITEM_ID_SPRITE_GUIDE 			= ITEM_ID_QUICK_FILL_HP - 1;
	public static final int ITEM_ID_WORLD_SHOP= ITEM_ID_SPRITE_GUIDE - 1;

	public static final int BAG_ICON_VIP = 39;

	/**
	 * Selectors accepted by get(int). Any other value returns 0.
	 */
	public static final int EQP_DEF_STR = 1;
	public static final int EQP_DEF_AGI = 2;
	public static final int EQP_DEF_MAGIC = 3;
	public static final int EQP_HITRATE = 4;
	public static final int EQP_ATK_MIN = 5;
	public static final int EQP_ATK_MAX = 6;
	public static final int EQP_HIT_TIME = 7;
	public static final int EQP_ATK_TYPE = 8;
	public static final int EQP_ITEM_TYPE = 9;
	public static final int EQP_ITEM_SET_ID = 10;

	/**
	 * Results of getItemClass. fromBytesAtts2 and the description code branch on these values.
	 */
	public static final byte ITEM_CLASS_WEAPON = 1;

	public static final byte ITEM_CLASS_ARMOR = 2;
	public static final byte ITEM_CLASS_PET = 3;
	public static final byte ITEM_CLASS_USE_ITEM = 4;
	public static final byte ITEM_CLASS_QUEST = 5;
	public static final byte ITEM_CLASS_GEM = 6;
	public static final byte ITEM_CLASS_ORTHER = 7;

	/**
	 * Single-bit flags within status. Bits 0 to 6 fit in the byte that fromBytesAtts1 reads, while
	 * bits 8 to 13 lie above it and are changed through the setters such as setSelling and
	 * setStatusBit.
	 */
	public static final byte STATUS_TIME_ITEM = 1;
	public static final byte STATUS_BINDED = 1 << 1;
	public static final byte STATUS_SHOP_LOCKED = 1 << 2;
	public static final byte STATUS_TIME_OUT = 1 << 3;
	public static final byte STATUS_CAN_IDENTIFY = 1 << 4;
	public static final byte STATUS_ATTACK_BROKEN = 1 << 5;
	public static final byte STATUS_VIP_TIME_OUT = 1 << 6;
	public static final short STATUS_SELLING = 1 << 8;
	public static final short STATUS_DEL = 1 << 9;
	public static final short STATUS_GET_INFO = 1 << 10;
	public static final short STATUS_MAIL_SELECT = 1 << 11;
	public static final short STATUS_INTEGRAL = 1 << 12;
	public static final short STATUS_ENCHANT = 1 << 13;

	/**
	 * Inclusive id ranges: isVipTimeItem checks 41000 to 41008 and isVipSignItem checks 41000 to
	 * 41019, so every id in the first range also satisfies the second.
	 */
	public static final int VIP_ITEM_SIGN_START = 41000;
	public static final int VIP_TIEM_ITEM_SIGN_START = 41008;
	public static final int VIP_ITEM_SIGN_END = 41019;
	
	public static final int WEAPON_FLASH_GEM_NUM = 7;

	/**
	 * Masks the signed byte to 0 to 255, so a stored -56 yields set id 200; 0 means no set, and
	 * getItemSetDesc skips it.
	 */
	public int getItemSetID() {
		return itemSet & 0xff;
	}

	/**
	 * Same unsigned widening as the set id: a stored -106 reads back as 150.
	 */
	public int getItemHitRate() {
		return hitrate & 0xff;
	}

	/**
	 * Returns true at once if this item has a skill. Otherwise it looks up the equip positions for
	 * this item's type and returns true if the local player's bag holds a skill-bearing item in
	 * any of them. With no player, no bag or no positions it returns false.
	 */
	public boolean isNeedWaitForSkill() {
		if (!isHasSkill()) {
			byte[] poss = PlayerBag.getEquipPosByType(type);
			if (poss != null && poss.length > 0) {
				Player player = GameWorld.myPlayer;
				if (player != null && player.bag != null) {
					for (byte pos : poss) {
						Item item1 = player.bag.getItem(pos);
						if (item1 != null && item1.isHasSkill()) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return true;
	}

	public boolean isHasSkill() {
		return !Tool.isNullText(skillDesc);
	}

	/**
	 * Maps raw type codes to a class through disjoint ranges: 0x20 is pet, 0x1e is gem, 0x19, 0x1d
	 * and 0x21 are quest, 0x0d to 0x18 and 0x22 to 0x24 are weapon, and 0x1a to 0x1c and 0x1f are
	 * use items. Everything else, including 0x00 to 0x0c and negative bytes, falls through to
	 * armor. For example, type 0x23 returns ITEM_CLASS_WEAPON.
	 */
	public byte getItemClass() {
		if (type == 0x20) {
			return ITEM_CLASS_PET;
		}
		if (type == 0x1e) {
			return ITEM_CLASS_GEM;
		}

		if (type == 0x19 || type == 0x1d || type == 0x21) {
			return ITEM_CLASS_QUEST;
		}

		if ((type >= 0x0d && type <= 0x18) || (type >= 0x22 && type <= 0x24)) {
			return ITEM_CLASS_WEAPON;
		}

		if ((type >= 0x1a && type <= 0x1c) || type == 0x1f) {
			return ITEM_CLASS_USE_ITEM;
		}

		return ITEM_CLASS_ARMOR;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * Always 2, whatever the item.
	 */
	public int getMoneyIconIndex() {
		return 2;
	}

	/**
	 * Starts from durMax and applies player bonuses only when a player is given and the item sits
	 * in an equip slot.
	 */
	public int getDurMax(Player player) {
		int maxValue = durMax;
		if (player != null && isEquited()) {
			// Slots 8 and 10 take their bonus entirely from the player's weapon-skill calculation.
			// The percentage path below is not applied to them.
			if (slotPos == 8
					|| slotPos == 10) {
				maxValue = player.addWeaponSkillDamageOrDur(maxValue, slotPos);
			} else {
				// Sums skill and bag-equipment values for power 142 and treats the total as a
				// percentage increase.
				int dur = player.getSkillPowerValue(1, 142)
						+ player.getBagEquipPowerValue(142);
				if (dur > 0) {
					// Integer math: durMax 50 with a 15 percent total gives 50 * 15 / 100 = 7, so
					// the result is 57.
					maxValue += maxValue * dur / 100;
				}
			}
		}
		return maxValue;
	}

	/**
	 * Passing null skips all player bonuses, so this returns the raw durMax. The cast is lossless
	 * because durMax is already a short.
	 */
	public short getDurMax() {

		return (short) getDurMax(null);
	}

	/**
	 * Requires an equippable non-type-32 item whose boosted maximum is positive and above current
	 * durability. getDurMax(player) is evaluated twice, once for each test.
	 */
	public boolean isCanRepair(Player player) {
		return isCanEquip() && type != 32 && getDurMax(player) > 0
				&& durability < getDurMax(player);
	}

	/**
	 * Cost scales with missing durability, grade and a level band. Missing 60 points on grade 2
	 * with reqLv 35 gives 60 * 3 * (3 + 1) = 720. A durability above the maximum is clamped to
	 * zero missing, so the cost is 0.
	 */
	public int getRepairCost(Player player) {
		int dur = getDurMax(player) - durability;
		if (dur < 0) {
			dur = 0;
		}
		return dur * (grade + 1) * (reqLv / 10 + 1);
	}

	/**
	 * Reads a short summary from a plain DataInputStream: unsigned id, quantity byte, UTF name,
	 * icon byte widened by Tool.byte2short, then grade. Every other field keeps its default, so
	 * slotPos is -1 and status is 0.
	 */
	public static Item fromMissionBytes(DataInputStream dis) throws Exception {
		Item item = new Item();
		item.id = dis.readShort() & 0xffff;
		item.quantity = dis.readByte();
		item.name = dis.readUTF();
		item.bagIcon = Tool.byte2short(dis.readByte());
		item.grade = dis.readByte();
		return item;
	}

	/**
	 * Reads the compact mail listing: the same summary fields as the mission reader plus type,
	 * slot position and the upgrade flag. Full data is fetched later by doMailViewItem, which
	 * sends this slotPos back as a byte.
	 */
	public static Item fromMailBytes(Message msg) {
		Item item = new Item();
		item.id = msg.getShort() & 0xffff;
		item.quantity = (short) msg.getByte();
		item.name = msg.getString();
		item.bagIcon = Tool.byte2short(msg.getByte());
		item.grade = msg.getByte();
		item.type = msg.getByte();
		item.slotPos = msg.getShort();
		item.isUpgradeItem = msg.getBoolean();
		return item;
	}

	/**
	 * Creates a fresh item and fills it from one full record.
	 */
	public static Item fromBytes(Message msg) {
		Item item = new Item();
		fromBytes(item, msg);
		return item;
	}

	/**
	 * Reads the per-instance block first and the catalogue block second; the message cursor must
	 * be positioned at that order. Any exception is caught here, so the item keeps whatever fields
	 * were read before it.
	 */
	public static void fromBytes(Item item, Message msg) {
		try {
			fromBytesAtts1(item, msg);
			fromBytesAtts2(item, msg);
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads the fields that differ between copies of the same catalogue item: stack count,
	 * durability, attach data, slot and status. It does nothing when item is null.
	 */
	protected static void fromBytesAtts1(Item item, Message msg)
			throws Exception {
		if (item != null) {
			item.quantity = msg.getShort();
			item.durability = msg.getShort();
			item.attachDone = msg.getByte();
			item.attachPower = Tool.byte2short((msg.getByte()));
			item.attachValue = msg.getShort();
			item.slotPos = msg.getShort();
			// Assignment replaces every status bit, including ones set locally such as
			// STATUS_GET_INFO or STATUS_SELLING.
			item.status = (short) msg.getByte();
			Tool.debug("item.quantity:" + item.quantity + "item.durability:"
					+ item.durability + "item.attachDone :"
					+ item.attachDone + "item.attachPower:"
					+ item.attachPower + "item.attachValue:"
					+ item.attachValue + "item.slotPos:"
					+ item.slotPos + "item.status:"
					+ item.status);
			// isTimeItem reads the status byte assigned just above, so this check depends on that
			// read coming first. Only time items carry an expiry field.
			if (item.isTimeItem()) {
				// Slot 17 carries a 4-byte minute count, while other slots carry an unsigned
				// 2-byte count, for example 0xFFFF giving 65535 minutes.
				if (item.slotPos == 17) {
					item.setExpireTime(msg.getInt());
				} else {
					item.setExpireTime(msg.getShort() & 0xffff);
				}
			}
		}
	}

	/**
	 * Converts a minute count into an absolute deadline from the current clock: 90 minutes gives
	 * now plus 5,400,000 ms. The multiplier is a long, so large counts do not overflow int
	 * arithmetic.
	 */
	public void setExpireTime(int min) {
		expireTime = System.currentTimeMillis() + 60000L * min;
	}

	/**
	 * Reads the catalogue data whose layout depends on the item class. type is read first and the
	 * class computed from it selects the branch.
	 */
	public static void fromBytesAtts2(Item item, Message msg) throws Exception {
		if (item != null) {
			item.type = msg.getByte();
			byte clazz = item.getItemClass();
			// Pet records have no id or stack count on the wire. The id is fixed to 0x18, and
			// icon, level and VIP requirement follow the shared header fields.
			if (clazz == ITEM_CLASS_PET) {
				item.id = 0x18;
				item.name = msg.getString();
				item.bagIcon = Tool.byte2short(msg.getByte());
				item.info = msg.getString();
				item.grade = msg.getByte();
				item.autoBinding = msg.getByte();
				item.icon = msg.getShort();
				item.reqLv = msg.getByte();
				item.vipLevelReq = msg.getByte();
			} else {
				// Header shared by every non-pet class: unsigned id, name, bag icon, info text,
				// grade, auto-binding flag and stack limit.
				item.id = msg.getShort() & 0xffff;
				item.name = msg.getString();
				item.bagIcon = Tool.byte2short(msg.getByte());
				item.info = msg.getString();
				item.grade = msg.getByte();
				item.autoBinding = msg.getByte();
				item.stackNum = msg.getByte();

				// ITEM_CLASS_PET is handled above, so it has no case here. A class without a case
				// reads nothing further.
				switch (clazz) {
				case Item.ITEM_CLASS_WEAPON:
					item.icon = msg.getShort();
					item.ownTime = msg.getShort() & 0xffff;
					item.durMax = Tool.byte2short(msg.getByte());
					item.price = msg.getInt();
					item.attachCount = msg.getByte();
					item.itemSet = msg.getByte();
					item.reqLv = msg.getByte();
					item.reqStr = msg.getShort();
					item.reqCon = msg.getShort();
					item.reqAgi = msg.getShort();
					item.reqIlt = msg.getShort();
					item.reqWis = msg.getShort();

					// Weapons read the ascension block before the hit rate; armor reads no hit
					// rate at all. The two layouts otherwise match up to the fashion icons.
					fromItemAscensionStarInfo(item, msg);
					item.hitrate = msg.getByte();
					item.vipLevelReq = msg.getByte();
					item.enchantPower1 = msg.getShort();
					item.enchantPowerValue1 = msg.getShort();
					item.enchantPower2 = msg.getShort();
					item.enchantPowerValue2 = msg.getShort();
					item.isUpgradeItem=msg.getBoolean();
					// The four extra power pairs exist in the stream only when the upgrade flag is
					// set. The two upgrade star bytes after this block are read either way.
					if(item.isUpgradeItem){
						item.power4=msg.getShort();
						item.powerValue4=msg.getShort();
						item.power5=msg.getShort();
						item.powerValue5=msg.getShort();
						item.power6=msg.getShort();
						item.powerValue6=msg.getShort();
						item.power7=msg.getShort();
						item.powerValue7=msg.getShort();
					}
					item.upgradeAscensionStar = msg.getByte();
					item.upgradeStar = msg.getByte();
					break;
				case Item.ITEM_CLASS_ARMOR:
					item.icon = msg.getShort();
					item.ownTime = msg.getShort() & 0xffff;
					item.durMax = Tool.byte2short(msg.getByte());
					item.price = msg.getInt();
					item.attachCount = msg.getByte();
					item.itemSet = msg.getByte();
					item.reqLv = msg.getByte();
					item.reqStr = msg.getShort();
					item.reqCon = msg.getShort();
					item.reqAgi = msg.getShort();
					item.reqIlt = msg.getShort();
					item.reqWis = msg.getShort();
					fromItemAscensionStarInfo(item, msg);
					// Only armor of type 12 carries three extra 4-byte icon values, placed before
					// the VIP requirement.
					if (item.type == 12) {
						item.fashIcon1 = msg.getInt();
						item.fashIcon2 = msg.getInt();
						item.fashIcon3 = msg.getInt();
					}
					item.vipLevelReq = msg.getByte();
					item.enchantPower1 = msg.getShort();
					item.enchantPowerValue1 = msg.getShort();
					item.enchantPower2 = msg.getShort();
					item.enchantPowerValue2 = msg.getShort();
					item.isUpgradeItem=msg.getBoolean();
					if(item.isUpgradeItem){
						item.power4=msg.getShort();
						item.powerValue4=msg.getShort();
						item.power5=msg.getShort();
						item.powerValue5=msg.getShort();
						item.power6=msg.getShort();
						item.powerValue6=msg.getShort();
						item.power7=msg.getShort();
						item.powerValue7=msg.getShort();
					}
					item.upgradeAscensionStar = msg.getByte();
					item.upgradeStar = msg.getByte();

					break;
				// Use items start with reqLv and then carry duration, area and two powers instead
				// of equipment stats.
				case Item.ITEM_CLASS_USE_ITEM:
					item.reqLv = msg.getByte();
					item.ownTime = msg.getShort() & 0xffff;
					item.durMax = Tool.byte2short(msg.getByte());
					item.price = msg.getInt();
					item.round = msg.getByte();
					item.area = msg.getByte();
					item.power1 = Tool.byte2short(msg.getByte());
					item.powerValue1 = msg.getShort();
					item.power2 = Tool.byte2short(msg.getByte());
					item.powerValue2 = msg.getShort();
					item.vipLevelReq = msg.getByte();
					// A third power follows only when the first power id is 181. For any other id
					// the stream ends after the VIP byte.
					if (181 == item.power1) {
						item.power3 = Tool.byte2short(msg.getByte());
						item.powerValue3 = msg.getShort();
					}
					break;
				// Quest and other classes carry only a price after the shared header.
				case Item.ITEM_CLASS_QUEST:
				case Item.ITEM_CLASS_ORTHER:
					item.price = msg.getInt();
					break;
				// Gems carry a price and a single power pair.
				case Item.ITEM_CLASS_GEM:
					item.price = msg.getInt();
					item.power1 = Tool.byte2short(msg.getByte());
					item.powerValue1 = msg.getShort();
					break;
				}
			}
		}
	}

	/**
	 * Reads defense, three powers, skill text, two bind powers and, for weapons only, attack data,
	 * then the two star bytes. It derives the class from type, so type must already be set.
	 */
	public static void fromItemAscensionStarInfo(Item item, Message msg) {

		byte clazz = item.getItemClass();
		item.def_str = msg.getShort();
		item.def_agi = msg.getShort();
		item.def_mag = msg.getShort();
		item.power1 = Tool.byte2short(msg.getByte());
		item.powerValue1 = msg.getShort();
		item.power2 = Tool.byte2short(msg.getByte());
		item.powerValue2 = msg.getShort();

		item.power3 = Tool.byte2short(msg.getByte());
		item.powerValue3 = msg.getShort();
		item.skillDesc = msg.getString();
		item.bindPower1 = Tool.byte2short(msg.getByte());
		item.bindPowerValue1 = msg.getShort();
		item.bindPower2 = Tool.byte2short(msg.getByte());
		item.bindPowerValue2 = msg.getShort();
		// Only weapons have the six bytes of attack fields. For armor the star bytes follow the
		// bind powers directly.
		if (clazz == Item.ITEM_CLASS_WEAPON) {
			item.atkType = msg.getByte();
			item.atk_time = msg.getByte();
			item.atkMin = msg.getShort();
			item.atkMax = msg.getShort();
		}
		item.ascensionStar = msg.getByte();
		item.star = msg.getByte();
	}

	/**
	 * Reads the upgrade block unconditionally: four id/value short pairs, then the upgrade
	 * ascension star and upgrade star bytes. It is the same layout fromBytesAtts2 reads when
	 * isUpgradeItem is true.
	 */
	public static void fromItemAscensionUpgradeStarInfo(Item item, Message msg) {
		item.power4 = msg.getShort();
		item.powerValue4 = msg.getShort();
		item.power5 = msg.getShort();
		item.powerValue5 = msg.getShort();
		item.power6 = msg.getShort();
		item.powerValue6 = msg.getShort();
		item.power7 = msg.getShort();
		item.powerValue7 = msg.getShort();

		item.upgradeAscensionStar = msg.getByte();
		item.upgradeStar = msg.getByte();
	}
      
     /**
      * Refreshes values and extra values for powers 1 to 3 and both bind powers, reading ten
      * shorts. Power ids are not read, so they must already be set on the item.
      */
     public static void  fromIdentify1PowerBytes(Item item, Message msg) {
           item.powerValue1 = msg.getShort();
           item.powerValue1add = msg.getShort();
           item.powerValue2 = msg.getShort();
           item.powerValue2add = msg.getShort();
           item.powerValue3 = msg.getShort();
           item.powerValue3add = msg.getShort();
           item.bindPowerValue1 = msg.getShort();
           item.bindPowerValue1add = msg.getShort();
           item.bindPowerValue2 = msg.getShort();
           item.bindPowerValue2add= msg.getShort();
     }
     
     
     /**
      * Reads four id/value pairs for power4 to power7 without extra values or star bytes.
      */
     public static void  fromIdentifyUpgradePowerBytes(Item item, Message msg) {
   	   item.power4 = msg.getShort();
           item.powerValue4 = msg.getShort();
           item.power5 = msg.getShort();
           item.powerValue5 = msg.getShort();
           item.power6 = msg.getShort();
           item.powerValue6 = msg.getShort();
           item.power7 = msg.getShort();
           item.powerValue7 = msg.getShort();
     }
     
     
     /**
      * Interleaves each extra value with its pair, reading id, value and extra for slots 4 to 7,
      * twelve shorts in all.
      */
     public static void  newFromIdentifyUpgradePowerBytes(Item item, Message msg) {
   	   item.power4 = msg.getShort();
           item.powerValue4 = msg.getShort();
           item.powerValue4add = msg.getShort();
           item.power5 = msg.getShort();
           item.powerValue5 = msg.getShort();
           item.powerValue5add = msg.getShort();
           item.power6 = msg.getShort();
           item.powerValue6 = msg.getShort();
           item.powerValue6add = msg.getShort();
           item.power7 = msg.getShort();
           item.powerValue7 = msg.getShort();
           item.powerValue7add = msg.getShort();
     }
     
     
     /**
      * Same twelve shorts as the interleaved reader but in a different order: all four id/value
      * pairs first, then the four extra values. The caller must pick the variant that matches the
      * message.
      */
     public static void  oldFromIdentifyUpgradePowerBytes(Item item, Message msg) {
   	   item.power4 = msg.getShort();
           item.powerValue4 = msg.getShort();
           item.power5 = msg.getShort();
           item.powerValue5 = msg.getShort();
           item.power6 = msg.getShort();
           item.powerValue6 = msg.getShort();
           item.power7 = msg.getShort();
           item.powerValue7 = msg.getShort();
           item.powerValue4add = msg.getShort();
           item.powerValue5add= msg.getShort();
           item.powerValue6add = msg.getShort();
           item.powerValue7add = msg.getShort();
           Tool.debug("----===item.powerValue4add="+item.powerValue4add+",----===item.powerValue4="+item.powerValue4);
     }
     
     
     /**
      * Reads power1, power2 and both bind powers, but not power3. Ids come as bytes widened by
      * byte2short, and each extra value is present only when combin is true.
      */
     public static void  fromIdentify2PowerBytes1(Item item, Message msg, boolean combin) {
         item.power1 = Tool.byte2short(msg.getByte());
         item.powerValue1 = msg.getShort();
         if(combin){
        	 item.powerValue1add = msg.getShort();
         }
         item.power2 = Tool.byte2short(msg.getByte());
         item.powerValue2 = msg.getShort();
         if(combin){
        	 item.powerValue2add = msg.getShort();
         }
         item.bindPower1 = Tool.byte2short(msg.getByte());
         item.bindPowerValue1 = msg.getShort();
         if(combin){
        	 item.bindPowerValue1add = msg.getShort();
         }
         item.bindPower2 = Tool.byte2short(msg.getByte());
         item.bindPowerValue2 = msg.getShort();
         if(combin){
        	 item.bindPowerValue2add = msg.getShort();
         }
     }
     
      /**
       * Same ten-short layout as fromIdentify1PowerBytes: values plus extra values for three
       * powers and two bind powers, with ids left unchanged.
       */
      public static void fromIdentify2PowerBytes2(Item item,Message msg){
          item.powerValue1 = msg.getShort();
          item.powerValue1add = msg.getShort();
          item.powerValue2 = msg.getShort();
          item.powerValue2add = msg.getShort();
          item.powerValue3 = msg.getShort();
          item.powerValue3add = msg.getShort();
          item.bindPowerValue1 = msg.getShort();
          item.bindPowerValue1add = msg.getShort();
          item.bindPowerValue2 = msg.getShort();
          item.bindPowerValue2add = msg.getShort();
      }
      
       /**
        * Value and extra-value pairs for slots 4 to 7 only. The ids power4 to power7 must already
        * be set.
        */
       public static void newFromIdentify2PowerBytes2(Item item,Message msg){
        item.powerValue4 = msg.getShort();
        item.powerValue4add = msg.getShort();
        item.powerValue5 = msg.getShort();
        item.powerValue5add = msg.getShort();
        item.powerValue6 = msg.getShort();
        item.powerValue6add = msg.getShort();
        item.powerValue7 = msg.getShort();
        item.powerValue7add = msg.getShort();
      }
      
      
      
      
      /**
       * Same layout as fromIdentify2PowerBytes1: power3 is skipped, and extra values appear only
       * when combin is true.
       */
      public static void  fromIdentify3PowerBytes1(Item item, Message msg, boolean combin) {
  		  item.power1 = Tool.byte2short(msg.getByte());
          item.powerValue1 = msg.getShort();
          if(combin){
         	 item.powerValue1add = msg.getShort();
          }
          item.power2 = Tool.byte2short(msg.getByte());
          item.powerValue2 = msg.getShort();
          if(combin){
         	 item.powerValue2add = msg.getShort();
          }
          item.bindPower1 = Tool.byte2short(msg.getByte());
          item.bindPowerValue1 = msg.getShort();
          if(combin){
         	 item.bindPowerValue1add = msg.getShort();
          }
          item.bindPower2 = Tool.byte2short(msg.getByte());
          item.bindPowerValue2 = msg.getShort();
          if(combin){
         	 item.bindPowerValue2add = msg.getShort();
          }
      }
      
      
       /**
        * Same ten-short layout as the other identify value readers.
        */
       public static void fromIdentify3PowerBytes2(Item item,Message msg){
           item.powerValue1 = msg.getShort();
           item.powerValue1add = msg.getShort();
           item.powerValue2 = msg.getShort();
           item.powerValue2add = msg.getShort();
           item.powerValue3 = msg.getShort();
           item.powerValue3add = msg.getShort();
           item.bindPowerValue1 = msg.getShort();
           item.bindPowerValue1add = msg.getShort();
           item.bindPowerValue2 = msg.getShort();
           item.bindPowerValue2add = msg.getShort();
       }

	/**
	 * Copies catalogue and power data into another item. The per-copy fields quantity, slotPos,
	 * status and expireTime are left untouched; setVarItemDataTo copies those.
	 */
	public void setItemDataTo(Item item) {
		// The copy starts at full durability: it receives durMax, not this item's current
		// durability.
		item.durability = durMax;
		item.attachDone = attachDone;
		item.attachPower = attachPower;
		item.attachValue = attachValue;

		item.id = id;
		item.name = name;
		item.icon = icon;
		item.bagIcon = bagIcon;
		item.info = info;
		item.type = type;
		item.grade = grade;

		item.reqLv = reqLv;
		item.reqStr = reqStr;
		item.reqCon = reqCon;
		item.reqAgi = reqAgi;
		item.reqIlt = reqIlt;
		item.reqWis = reqWis;

		item.atkType = atkType;
		item.atk_time = atk_time;
		item.atkMin = atkMin;
		item.atkMax = atkMax;

		item.def_str = def_str;
		item.def_agi = def_agi;
		item.def_mag = def_mag;
		item.hitrate = hitrate;

		item.round = round;
		item.area = area;
		// Copies all seven power slots, both bind slots, every extra value and the upgrade flag in
		// one step.
		setItemPowerDataTo(item);
		item.skillDesc = skillDesc;

		item.ownTime = ownTime;
		item.durMax = durMax;
		item.price = price;
		item.autoBinding = autoBinding;
		item.stackNum = stackNum;
		item.attachCount = attachCount;
		item.itemSet = itemSet;
		item.itemSetPower = itemSetPower;
		item.itemSetPowerValue = itemSetPowerValue;
		item.fashIcon1 = this.fashIcon1;
		item.fashIcon2 = this.fashIcon2;
		item.fashIcon3 = this.fashIcon3;
		item.vipLevelReq = vipLevelReq;
		item.ascensionStar = ascensionStar;
		item.upgradeAscensionStar = upgradeAscensionStar;
		item.upgradeStar = upgradeStar;
		item.star = star;
		item.enchantPower1 = enchantPower1;
		item.enchantPowerValue1 = enchantPowerValue1;
		item.enchantPower2 = enchantPower2;
		item.enchantPowerValue2 = enchantPowerValue2;
	}
	
	/**
	 * Copies every power id, value and extra value, plus isUpgradeItem, so a caller can move power
	 * data without touching the other fields.
	 */
	public void setItemPowerDataTo(Item item) {
		item.power1 = power1;
		item.powerValue1 = powerValue1;
		item.powerValue1add = powerValue1add;
		item.power2 = power2;
		item.powerValue2 = powerValue2;
		item.powerValue2add = powerValue2add;
		item.power3 = power3;
		item.powerValue3 = powerValue3;
		item.powerValue3add = powerValue3add;
		item.bindPower1 = bindPower1;
		item.bindPowerValue1 = bindPowerValue1;
		item.bindPowerValue1add = bindPowerValue1add;
		item.bindPower2 = bindPower2;
		item.bindPowerValue2 = bindPowerValue2;
		item.bindPowerValue2add = bindPowerValue2add;
		item.isUpgradeItem = isUpgradeItem;
		item.power4 = power4;
		item.powerValue4 = powerValue4;
		item.powerValue4add = powerValue4add;
		item.power5 = power5;
		item.powerValue5 = powerValue5;
		item.powerValue5add = powerValue5add;
		item.power6 = power6;
		item.powerValue6 = powerValue6;
		item.powerValue6add = powerValue6add;
		item.power7 = power7;
		item.powerValue7 = powerValue7;
		item.powerValue7add = powerValue7add;
	}
	/**
	 * Reads power slots 1 to 3 and both bind slots with ids, in that order. Each extra value
	 * follows its value only when upgrade is true, giving 15 or 25 bytes in total.
	 */
	public void setCombinAttribute(Message msg,boolean upgrade) {
		this.power1 = Tool.byte2short(msg.getByte());
		this.powerValue1 = msg.getShort();
		if(upgrade){
			this.powerValue1add = msg.getShort();
		}
		this.power2 = Tool.byte2short(msg.getByte());
		this.powerValue2 = msg.getShort();
		if(upgrade){
			this.powerValue2add = msg.getShort();
		}
		this.power3 = Tool.byte2short(msg.getByte());
		this.powerValue3 = msg.getShort();
		if(upgrade){
			this.powerValue3add = msg.getShort();
		}
		this.bindPower1 = Tool.byte2short(msg.getByte());
		this.bindPowerValue1 = msg.getShort();
		if(upgrade){
			this.bindPowerValue1add = msg.getShort();
		}
		this.bindPower2 = Tool.byte2short(msg.getByte());
		this.bindPowerValue2 = msg.getShort();
		if(upgrade){
			this.bindPowerValue2add = msg.getShort();
		}
		
	}
	/**
	 * Reads values without ids for the same five slots; each value is followed by its extra value
	 * only when combin is true.
	 */
	public void setCombinAttribute2(Message msg,boolean combin) {
		this.powerValue1 = msg.getShort();
		if(combin){
			this.powerValue1add = msg.getShort();
		}
		this.powerValue2 = msg.getShort();
		if(combin){
			this.powerValue2add = msg.getShort();
		}
		this.powerValue3 = msg.getShort();
		if(combin){
			this.powerValue3add = msg.getShort();
		}
		this.bindPowerValue1 = msg.getShort();
		if(combin){
			this.bindPowerValue1add = msg.getShort();
		}
		this.bindPowerValue2 = msg.getShort();
		if(combin){
			this.bindPowerValue2add = msg.getShort();
		}
	}

	/**
	 * True when at least one of power1 to power3 or the two bind slots has both a non-zero id and
	 * a non-zero value. Slots 4 to 7 are not considered.
	 */
	public boolean isHasPower(){
		boolean isHas=false;
		if(power1!=0&&powerValue1!=0){
			isHas=true;
		}
		if(power2!=0&&powerValue2!=0){
			isHas=true;
		}
		if(power3!=0&&powerValue3!=0){
			isHas=true;
		}
		if(bindPower1!=0&&bindPowerValue1!=0){
			isHas=true;
		}
		if(bindPower2!=0&&bindPowerValue2!=0){
			isHas=true;
		}
		return isHas;
	}
	
	/**
	 * Built from setItemDataTo, so the clone has full durability, slotPos -1, status 0 and
	 * expireTime -1 rather than this item's instance state.
	 */
	@Override
	public Item clone() {
		Item item = new Item();
		setItemDataTo(item);
		return item;
	}

	/**
	 * Copies only the per-copy state that setItemDataTo leaves out. A null target is ignored.
	 */
	public void setVarItemDataTo(Item item) {
		if (item != null) {
			item.quantity = quantity;
			item.durability = durability;
			item.attachDone = attachDone;
			item.attachPower = attachPower;
			item.attachValue = attachValue;
			item.slotPos = slotPos;
			item.status = status;
			item.expireTime = expireTime;
		}
	}

	/**
	 * Returns one equipment stat chosen by an EQP_ selector, or 0 for an unknown selector. Except
	 * for EQP_ITEM_TYPE, every stat is 0 while the item is broken, timed out or past its VIP time.
	 */
	public int get(int whichGet) {
		int result = 0;
		// The type query does not look at expiry at all; it returns -400 in place of the type when
		// durability is 0 or below.
		if (whichGet == EQP_ITEM_TYPE) {
			if (durability > 0) {
				result = type;
			} else {
				result = -400;
			}
		} else {
			// Reads the time-out bits rather than the clock, so checkTimeItem must have run for
			// expiry to take effect here.
			if (durability > 0 && (!isTimeItem() || !isTimeItemTimeOut())) {
				if (!isVipItem() || !isVipItemTimeOut()) {
					switch (whichGet) {
					case EQP_DEF_STR:
						result = def_str;
						break;
					case EQP_DEF_AGI:
						result = def_agi;
						break;
					case EQP_DEF_MAGIC:
						result = def_mag;
						break;
					case EQP_HITRATE:
						result = getItemHitRate();
						break;
					case EQP_ATK_MIN:
						result = atkMin;
						break;
					case EQP_ATK_MAX:
						result = atkMax;
						break;
					case EQP_HIT_TIME:
						// Type 24 reports -1 for attack count and attack type instead of the
						// stored values.
						result = type == 24 ? -1 : atk_time;
						break;
					case EQP_ATK_TYPE:
						result = type == 24 ? -1 : atkType;
						break;
					case EQP_ITEM_SET_ID:
						result = getItemSetID();
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Lists powers 1 to 3 with raw values, one per line, skipping ids of 0 or below. Unlike
	 * getAllPowerDesc it applies no star bonus.
	 */
	public String getPowerDesc() {
		StringBuffer sb = new StringBuffer();
		if (power1 > 0) {
			sb.append(Define.getPowerDesc(power1, powerValue1) + "\n");
		}
		if (power2 > 0) {
			sb.append(Define.getPowerDesc(power2, powerValue2) + "\n");
		}
		if (power3 > 0) {
			sb.append(Define.getPowerDesc(power3, powerValue3) + "\n");
		}
		return sb.toString();
	}

	/**
	 * Sums every contribution of the requested power id: slots 1 to 3, bind slots, attach, two
	 * enchant slots and upgrade slots. It returns 0 when the item is broken or timed out, using
	 * the same gates as get.
	 */
	public int getPowerValue(int whichPower) {
		int result = 0;
		if (durability > 0 && (!isTimeItem() || !isTimeItemTimeOut())) {
			if (!isVipItem() || !isVipItemTimeOut()) {
				result = getPower1AndPower2(whichPower);
				// Bind slots contribute only on a bound item, and their values are star-scaled
				// like the base slots.
				if (isBinded()) {
					if (bindPower1 == whichPower) {
						result += getpowerValueAdd(bindPowerValue1,
								ascensionStar, star, isBinded() ,isAscension(bindPower1));
					}
					if (bindPower2 == whichPower) {
						result += getpowerValueAdd(bindPowerValue2,
								ascensionStar, star, isBinded() ,isAscension(bindPower2));
					}
				}
				// Attach and enchant values are added raw, with no star scaling and no binding
				// requirement.
				if (attachPower == whichPower) {
					result += attachValue;
				}
				if (enchantPower1 == whichPower) {
					result += enchantPowerValue1;
				}
				if (enchantPower2 == whichPower) {
					result += enchantPowerValue2;
				}
				// Upgrade slots need both binding and the static isUpgradeItemOpen switch, and are
				// scaled by the upgrade star pair.
				if(isBinded()
						&&isUpgradeItemOpen){
					if(power4==whichPower){
						result += getpowerValueAdd(powerValue4, upgradeAscensionStar, upgradeStar, isBinded(),this.isAscension(power4));
					}
					if(power5==whichPower){
						result += getpowerValueAdd(powerValue5, upgradeAscensionStar, upgradeStar, isBinded(),this.isAscension(power5));
					}
					if(power6==whichPower){
						result += getpowerValueAdd(powerValue6, upgradeAscensionStar, upgradeStar, isBinded(),this.isAscension(power6));
					}
					if(power7==whichPower){
						result += getpowerValueAdd(powerValue7, upgradeAscensionStar, upgradeStar, isBinded(),this.isAscension(power7));
					}
				}
				
			}
		}
		return result;
	}

	/**
	 * Sums star-scaled values for slots 1 to 3 whose id matches; two slots with the same id both
	 * count.
	 */
	public int getPower1AndPower2(int whichPower) {
		int result = 0;
		if (power1 == whichPower) {
			result = getpowerValueAdd(powerValue1, ascensionStar, star, isBinded(),isAscension(power1));
		}
		if (power2 == whichPower) {
			result += getpowerValueAdd(powerValue2, ascensionStar, star, isBinded(),isAscension(power2));
		}
		if (power3 == whichPower) {
			result += getpowerValueAdd(powerValue3, ascensionStar, star, isBinded(),isAscension(power3));
		}
		return result;
	}
	/**
	 * Adds a bonus only when the item is bound, the power takes bonuses and both star counts are
	 * positive; otherwise the value is returned unchanged.
	 */
	public static short getpowerValueAdd(short power,byte aStar,byte star,boolean isBinded,boolean isGain){
		short powerValue=power;
		if(isBinded&&isGain&&aStar>0&&star>0){
			// The bonus is rounded from the absolute value: 40 with aStar 2 and star 3 gives (240
			// + 50) / 100 = 2, so 42 is returned. For -40 the bonus is also 2, giving -38.
			short value=(short)(((power<0?(short)-power:power)* aStar * star + 50) / 100); 
			// The sum is computed as int, so a result above 32767 is caught and clamped to
			// Short.MAX_VALUE instead of wrapping.
			if(value+power>Short.MAX_VALUE){
				powerValue=Short.MAX_VALUE;
			}else{
				powerValue=(short)(value+power);
			}
		}
		return powerValue;
	}
	
	/**
	 * When power2 is 106 with a positive value, power1 and its value are stored on the player
	 * (unless power1 is 120 or 167) and the world icon point is refreshed. Otherwise both powers
	 * are applied through Define.processWorldPower.
	 */
	public void usePower(Player player) {
		if (power2 == 106 && powerValue2 > 0) {
			if (power1 != 120 && power1 != 167) {
				player.power = power1;
				player.powerValue = powerValue1;
			}
			UIHandler.updateWorldIconPoint();
		} else {
			Define.processWorldPower(player, power1, powerValue1);
			Define.processWorldPower(player, power2, powerValue2);
		}
	}

	/**
	 * Maps attach count to a tier: 19 or more gives 4, 15 or more gives 3, 10 or more gives 2, 7
	 * or more gives 1, and anything lower gives 0. For example, 12 gives 2.
	 */
	public int getWeaponFlashType() {
		return attachDone >= 19 ? 4 : attachDone >= 15 ? 3 : attachDone >= 10 ? 2 : attachDone >= 7 ? 1 : 0;
	}

	/**
	 * Auto-binding counts as bound even when the status bit is clear, which matters because
	 * setBinded only sets the bit.
	 */
	public boolean isBinded() {
		return isAutoBinding() || (status & STATUS_BINDED) > 0;
	}

	public boolean isAutoBinding() {
		return autoBinding != 0;
	}

	public void setBinded() {
		this.status |= STATUS_BINDED;
	}

	public boolean isShopLocked() {
		return (status & STATUS_SHOP_LOCKED) > 0;
	}

	public void setShopLocked(boolean locked) {
		setStatusBit(locked, STATUS_SHOP_LOCKED);
	}

	public boolean isSelling() {
		return (status & STATUS_SELLING) > 0;
	}

	public void setSelling(boolean isSelling) {
		setStatusBit(isSelling, STATUS_SELLING);
	}

	public boolean isMailSelect() {
		return (status & STATUS_MAIL_SELECT) > 0;
	}

	public void setMailSelect(boolean isMailSelect) {
		setStatusBit(isMailSelect, STATUS_MAIL_SELECT);
	}

	public boolean isIntegral() {
		return (status & STATUS_INTEGRAL) > 0;
	}

	public void setIntegral(boolean isIntegral) {
		setStatusBit(isIntegral, STATUS_INTEGRAL);
	}

	public boolean isEnchant() {
		return (status & STATUS_ENCHANT) > 0;
	}

	public void setEnchant(boolean isEnchant) {
		setStatusBit(isEnchant, STATUS_ENCHANT);
	}

	/**
	 * Sets or clears the given bits in status. The compound assignment narrows the int mask to
	 * short, so only bits 0 to 15 take effect.
	 */
	public void setStatusBit(boolean on, int statusBit) {
		if (on) {
			status |= statusBit;
		} else {
			status &= ~statusBit;
		}
	}

	/**
	 * True if any bit of the mask is set, so a multi-bit mask matches partially.
	 */
	public boolean isStatusBit(int statusBit) {
		return (status & statusBit) != 0;
	}

	/**
	 * Shop-locked or selling items are both reported as not operable.
	 */
	public boolean isNotOperate() {
		return isShopLocked() || isSelling();
	}

	/**
	 * Equippable types are 0 to 24, 32 and 34 to 36. This set is wider than the weapon and armor
	 * classes, because it includes type 32, which getItemClass maps to pet.
	 */
	public boolean isCanEquip() {
		return type >= 0 && type <= 24 || type == 32 || type >= 34 && type <= 36;
	}

	/**
	 * Calls getItemClass twice and accepts only armor or weapon, so pet type 32 is excluded even
	 * though isCanEquip accepts it.
	 */
	public boolean isEquipClass() {
		return getItemClass() == ITEM_CLASS_ARMOR || getItemClass()  == ITEM_CLASS_WEAPON;
	}

	/**
	 * Any slot from 0 to 29 counts as equipped; the default -1 and slots of 30 or more do not.
	 */
	public boolean isEquited() {
		return slotPos >= 0 && slotPos < 30;
	}

	public boolean isCanAttach() {
		return attachCount > 0;
	}

	/**
	 * Time items and shop-locked items never stack, and a stack limit of 1 or less means single
	 * items.
	 */
	public boolean isStackable() {
		return !isTimeItem() && !isShopLocked() && stackNum > 1;
	}

	public boolean isPetType() {
		return type == 32;
	}

	public boolean isPetEquip() {
		return slotPos == 1;
	}
	
	public boolean isVipItem() {
		return vipLevelReq > 0;
	}

	public boolean isPetEgg() {
		return power1 == 109;
	}

	public boolean isOpenStoreItem() {
		return power1 == 99;
	}
	
	public boolean isCountryBook()
	{
		return id == 40002;
	}

	public boolean isChangeNameItem()
	{
		return id == 40016;
	}

	public boolean isRepairItem() {
		return id == 40008;
	}

	/**
	 * Any of the listed pet-item tests passes. This set includes the reset and add-skill items
	 * that isPetCanUseItem2 leaves out.
	 */
	public boolean isPetCanUseItem() {
		return isPetAgeItem()
		||isPetResetItem()
		||isPetExpItem()
		||isPetAddSkill()
		||isPetSkillBook()
		||isSkillPetItem()
		||isPetSealSkillBook();
	}
	
	/**
	 * Items usable through a single key: pet experience, the id-40002 item, and player experience
	 * items.
	 */
	public boolean isCanUseByOneKeyItem() {
		return isPetExpItem()
		||isCountryBook()
		||isPlayerExpItem();
	}
	
	/**
	 * Same as isPetCanUseItem without the reset and add-skill checks.
	 */
	public boolean isPetCanUseItem2() {
		return isPetAgeItem()
		||isPetExpItem()
		||isPetSkillBook()
		||isSkillPetItem()
		||isPetSealSkillBook();
	}

	public boolean isSkillBook() {
		return type == 31;
	}

	public boolean isPetSkillBook() {
		return type == 31 && power1 == 177;
	}

	public boolean isPetSealSkillBook() {
		return power1 == 186;
	}

	/**
	 * Also logs the id through Tool.debug on every call.
	 */
	public boolean isPetExpBook() {
		Tool.debug("id:"+id);
		return id == 40047
		||id == 40043
		||id == 40006;
	}

	public boolean isPetAddSkill() {
		return id == 40020;
	}

	public boolean isPetReset1() {
		return id == 40004;
	}

	public boolean isPetReset2() {
		return id == 40015;
	}

	public boolean isPetAgeItem() {
		return id == 40005;
	}

	public boolean isPetResetItem() {
		return isPetReset1() || isPetReset2();
	}

	public boolean isIdentifyScrollItem() {
		return id == 40000
		|| id == 40001;
	}

	public boolean isHighIdentifyScrollItem() {
		return id == 40022 || id == 40023;
	}

	public boolean isUpgradeIdentifyScrollItem() {
		return id == 40024 || id == 40025;
	}
	public boolean isUpgradeIntensifyScroll() {
		return id == 40026 || id == 40027;
	}

	public boolean isPetExpItem() {
		return power1 == 118;
	}

	public boolean isTitleItem(){
		return power1 == 112;
	}
	public boolean isPlayerExpItem() {
		return power1 == 119;
	}

	/**
	 * Matches power1 ids 100, 101, 102, 183 and 184, so every item that passes isColorBox also
	 * passes this test.
	 */
	public boolean isChestItem() {
		return power1 == 100 || power1 == 101 || power1 == 102 || power1 == 183 || power1 == 184;
	}
	public boolean isColorBox() {
		return 	 power1 == 184;
	}

	public boolean isIdentifyItem() {
		return (status & STATUS_CAN_IDENTIFY) > 0;
	}

	public boolean isDestroy() {
		return durability <= 0;
	}

	public boolean isWillDestroy() {
		return durability < 10;
	}

	/**
	 * Read from the status byte received in fromBytesAtts1, not from expireTime.
	 */
	public boolean isTimeItem() {
		return (status & STATUS_TIME_ITEM) > 0;
	}

	public boolean isTimeItemTimeOut() {
		return (status & STATUS_TIME_OUT) > 0;
	}
	public boolean isVipItemTimeOut() {
		return (status & STATUS_VIP_TIME_OUT) > 0;
	}

	/**
	 * Mirrors the clock into STATUS_TIME_OUT. get and getPowerValue read the bit, not the clock,
	 * so this must be called for an expired item to stop counting.
	 */
	public void checkTimeItem() {
		if (isExpired()) {
			status |= STATUS_TIME_OUT;
		} else {
			status &= ~STATUS_TIME_OUT;
		}
	}

	/**
	 * Expired means a positive deadline that is now or in the past; the default -1 never expires.
	 */
	public boolean isExpired() {
		return expireTime > 0 && expireTime - System.currentTimeMillis() <= 0;
	}

	public boolean isChangeSexItem() {
		return id == 42000;

	}

	public boolean isCpPointAddItem() {
		return id == 42001;
	}
	
	public boolean isSkillPlayerItem() {
		return id == 42004 || 42006 == id || 42017 == id;
	}
	
	public boolean isSkillPetItem() {
		return id == 42005 || 42007 == id || 42018 == id;
	}
	
	public boolean isSpPointAddItem() {
		return id == 42002;
	}
	
	public boolean isProsperityDegreePointAddItem() {
		return id == 42003;
	}
	
	/**
	 * CAN_USE_WORLD accepts types 27, 28 and 31, CAN_USE_BATTLE accepts 27 and 26, and CAN_USE_ALL
	 * accepts everything. Any other state returns false.
	 */
	public boolean isCanUse(int canUseState) {
		boolean result = false;
		switch (canUseState) {
		case CAN_USE_WORLD:
				if (type == 27 ||
				    type == 28 ||
					type == 31) {
					result = true;
				}
			break;
		case CAN_USE_BATTLE:
				if (type == 27 ||
				    type == 26) {
					result = true;
				}
			break;
		case CAN_USE_ALL:
				result = true;
			break;
		}
		return result;
	}
	
	/**
	 * Checks both the first and second power slots for ids 80 or 97.
	 */
	public boolean isRebornItem(){
		return power1 == 80 || power1 == 97 || power2 == 80 || power2 == 97;
	}
	
	/**
	 * Free text from the server. Read it through getInfo, which hides null, empty and "0".
	 */
	private String info = "";

	/**
	 * Returns an empty string for null, "" or "0", so callers can test the result with a plain
	 * emptiness check.
	 */
	public String getInfo() {
		return info != null && !info.equals("") && !info.equals("0") ? info : "";
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Checks every requirement rather than stopping at the first failure, so sb collects one line
	 * per shortfall. Null item or player returns false with no text, and a null sb only suppresses
	 * the messages.
	 */
	public static boolean isValidEquipRequire(Player player, Item item,
			StringBuffer sb) {
		boolean result = true;
		if (item == null) {
			return false;
		}

		if (player == null) {
			return false;
		}

		int value = 0;

		// Player stat 106 is compared with reqLv; the message states the gap, so reqLv 30 against
		// 25 reports 5.
		value = player.get(106);
		if (value < item.reqLv) {
			if (sb != null) {
				sb.append(Utilities.manageString(
						"C\u1ea5p kh\u00f4ng \u0111\u1ee7, c\u00f2n thi\u1ebfu %U c\u1ea5p\n",
						(item.reqLv - value) + ""));
			}
			result = false;
		}
		// Use items are checked only against reqLv; the five stat requirements apply to every
		// other class.
		if(item.getItemClass() != Item.ITEM_CLASS_USE_ITEM){
			value = player.get(6);
			if (value < item.reqStr) {
				if (sb != null) {
					sb.append(Utilities.manageString(
							"S\u1ee9c M\u1ea1nh kh\u00f4ng \u0111\u1ee7: C\u00f2n thi\u1ebfu %U \u0111i\u1ec3m\n",
							(item.reqStr - value) + ""));
				}
				result = false;
			}
			value = player.get(7);
			if (value < item.reqCon) {
				if (sb != null) {
					sb.append(Utilities.manageString(
							"Th\u1ec3 L\u1ef1c kh\u00f4ng \u0111\u1ee7: C\u00f2n thi\u1ebfu %U \u0111i\u1ec3m\n",
							(item.reqCon - value) + ""));
				}
				result = false;
			}
			value = player.get(8);
			if (value < item.reqAgi) {
				if (sb != null) {
					sb.append(Utilities.manageString(
							"Nhanh Nh\u1eb9n kh\u00f4ng \u0111\u1ee7: C\u00f2n thi\u1ebfu %U \u0111i\u1ec3m\n",
							(item.reqAgi - value) + ""));
				}
				result = false;
			}
			value = player.get(9);
			if (value < item.reqIlt) {
				if (sb != null) {
					sb.append(Utilities.manageString(
							"Tr\u00ed L\u1ef1c kh\u00f4ng \u0111\u1ee7: C\u00f2n thi\u1ebfu %U \u0111i\u1ec3m\n",
							(item.reqIlt - value) + ""));
				}
				result = false;
			}
			value = player.get(10);
			if (value < item.reqWis) {
				if (sb != null) {
					sb.append(Utilities.manageString(
							"C\u1ea3m Tr\u00ed kh\u00f4ng \u0111\u1ee7: C\u00f2n thi\u1ebfu %U \u0111i\u1ec3m\n",
							(item.reqWis - value) + ""));
				}
				result = false;
			}
		}
		return result;
	}

	/**
	 * Builds a source-to-target line for one power slot, or an empty string when neither side has
	 * a positive id. A missing or blank description on either side becomes a fixed placeholder
	 * text.
	 */
	private static final String getIdentifyString(short srcPower, short srcPowerValue, short dstPower, short dstPowerValue) {
		if (srcPower <= 0 && dstPower <= 0) {
			return "";
		}
		String powerDesc = Define.getPowerDesc(srcPower, srcPowerValue);
		if (srcPower <= 0 || Tool.isNullText(powerDesc)) {
			powerDesc = "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng";
		}
		String dstPowerDesc = Define.getPowerDesc(dstPower, dstPowerValue);
		if (dstPower <= 0 || Tool.isNullText(dstPowerDesc)) {
			dstPowerDesc = "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng";
		}
		// Colors apply only when the two texts differ. Id 121 gets the muted color on either side.
		// A same-id target turns red when its value drops and green otherwise, and an unchanged
		// source id keeps its default color through the -1 marker.
		if (!powerDesc.equals(dstPowerDesc)) {
			int color1 = -1;
			int color2 = 0x00ff00;
			if (srcPower == 121) {
				color1 = 0xb0a67a;
			} else if (srcPower == dstPower) {
				color1 = -1;
			} else {
				color1 = 0x00ff00;
			}
			if (dstPower == 121) {
				color2 = 0xb0a67a;
			} else if (dstPower == srcPower) {
				if (dstPowerValue < srcPowerValue) {
					color2 = 0xff0000;
				} else {
					color2 = 0x00ff00;
				}
			} else {
				color2 = 0x00ff00;
			}
			if(color1 >= 0){
				powerDesc = PowerString.makeColorString(powerDesc, color1);
			}
			if (color2 >= 0) {
				dstPowerDesc = PowerString.makeColorString(dstPowerDesc, color2);
			}
		}
		return powerDesc + "->" + dstPowerDesc;
	}
	/**
	 * Same rules as the four-argument version, but Define receives the extra value and bound flag
	 * for each side. The color choice still compares only the base values.
	 */
	private static final String getIdentifyString(short srcPower, short srcPowerValue,short srcPowerValueAdd,boolean srcG, short dstPower, short dstPowerValue,short dstPowerValueAdd,boolean dstG) {
		if (srcPower <= 0 && dstPower <= 0) {
			return "";
		}
		String powerDesc = Define.getPowerDesc(srcPower, srcPowerValue,srcPowerValueAdd,srcG);
		if (srcPower <= 0 || Tool.isNullText(powerDesc)) {
			powerDesc = "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng";
		}
		String dstPowerDesc = Define.getPowerDesc(dstPower, dstPowerValue,dstPowerValueAdd,dstG);
		if (dstPower <= 0 || Tool.isNullText(dstPowerDesc)) {
			dstPowerDesc = "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng";
		}
		if (!powerDesc.equals(dstPowerDesc)) {
			int color1 = -1;
			int color2 = 0x00ff00;
			if (srcPower == 121) {
				color1 = 0xb0a67a;
			} else if (srcPower == dstPower) {
				color1 = -1;
			} else {
				color1 = 0x00ff00;
			}
			if (dstPower == 121) {
				color2 = 0xb0a67a;
			} else if (dstPower == srcPower) {
				if (dstPowerValue < srcPowerValue) {
					color2 = 0xff0000;
				} else {
					color2 = 0x00ff00;
				}
			} else {
				color2 = 0x00ff00;
			}
			if(color1 >= 0){
				powerDesc = PowerString.makeColorString(powerDesc, color1);
			}
			if (color2 >= 0) {
				dstPowerDesc = PowerString.makeColorString(dstPowerDesc, color2);
			}
		}
		return powerDesc + "->" + dstPowerDesc;
	}

	/**
	 * Lists star-scaled slots 1 to 3 and both bind slots in green, then the skill text in yellow,
	 * one per line. A slot is skipped when its id or scaled value is 0, or when getPowerDesc gives
	 * blank text, as it does for id 131.
	 */
	public String getAllPowerDesc() {
		StringBuffer sb = new StringBuffer();
		String desc = null;
		short powerValueAdd = getpowerValueAdd(powerValue1, ascensionStar, star, isBinded() ,isAscension(power1));
		desc = getPowerDesc(power1 , powerValueAdd);
		if (power1 != 0 && powerValueAdd != 0 && !Tool.isNullText(desc)) {
			sb.append(PowerString.makeColorString(
					desc
					, 0x00ff00));
			sb.append("\n");
		}
		powerValueAdd = getpowerValueAdd(powerValue2, ascensionStar, star, isBinded() ,isAscension(power2));
		desc = getPowerDesc(power2 , powerValueAdd);
		if (power2 != 0 && powerValueAdd != 0 && !Tool.isNullText(desc)) {
			sb.append(PowerString.makeColorString(
					desc
					, 0x00ff00));
			sb.append("\n");
		}
		powerValueAdd = getpowerValueAdd(powerValue3, ascensionStar, star,isBinded() ,isAscension(power3));
		desc = getPowerDesc(power3 , powerValueAdd);
		if (power3 != 0 && powerValueAdd != 0 && !Tool.isNullText(desc)) {
			sb.append(PowerString.makeColorString(
					desc
					, 0x00ff00));
			sb.append("\n");
		}
		
		powerValueAdd = getpowerValueAdd(bindPowerValue1, ascensionStar, star,isBinded() ,isAscension(bindPower1));
		desc = getPowerDesc(bindPower1 , powerValueAdd);
		if (bindPower1 != 0
				&& powerValueAdd != 0 && !Tool.isNullText(desc)) {
			sb.append(PowerString.makeColorString(
					desc
					, 0x00ff00));
			sb.append("\n");
		}
		powerValueAdd = getpowerValueAdd(bindPowerValue2, ascensionStar, star,isBinded() ,isAscension(bindPower2));
		desc = getPowerDesc(bindPower2 , powerValueAdd);
		if (bindPower2 != 0 
				&& powerValueAdd != 0 && !Tool.isNullText(desc)) {
			sb.append(PowerString.makeColorString(
					desc
					, 0x00ff00));
			sb.append("\n");
		}
		if (!Tool.isNullText(skillDesc)) {
			sb.append(PowerString.makeColorString(skillDesc
					, 0xffff00));
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Returns null when either item is null, and, for COMPARE_ALL, when either is not equippable.
	 * Otherwise it builds a source-to-target comparison whose content depends on compareType.
	 */
	public static String getEquipCompareDesc(Item dstEquip, Item srcEquip, byte compareType) {
		if (dstEquip == null || srcEquip == null) {
			return null;
		}
		if (compareType == COMPARE_ALL) {
			if (!dstEquip.isCanEquip() || !srcEquip.isCanEquip()) {
				return null;
			}
		}
		boolean srcG = srcEquip.isBinded();
		boolean dstG = dstEquip.isBinded();
		String powerString = null;
		String tempString = null;
		StringBuffer tSB = new StringBuffer();
		// Compares only the upgrade slots 4 to 7. The extra-value form is used only when both
		// items have a positive upgrade ascension star.
		if (compareType == COMPARE_IDENTIFY_G) {
			if (srcEquip.upgradeAscensionStar>0&&dstEquip.upgradeAscensionStar>0) {
				tempString = getIdentifyString(srcEquip.power4, srcEquip.powerValue4, srcEquip.powerValue4add,srcG,dstEquip.power4, dstEquip.powerValue4,dstEquip.powerValue4add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power4, srcEquip.powerValue4,  dstEquip.power4, dstEquip.powerValue4);
			}
			// A line is skipped when both sides use id 131; a 131 on only one side still shows.
			if (!Tool.isNullText(tempString) && (srcEquip.power4 != 131 || dstEquip.power4 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] { "1", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.upgradeAscensionStar>0&&dstEquip.upgradeAscensionStar>0) {
				tempString = getIdentifyString(srcEquip.power5, srcEquip.powerValue5, srcEquip.powerValue5add,srcG,dstEquip.power5, dstEquip.powerValue5,dstEquip.powerValue5add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power5, srcEquip.powerValue5,  dstEquip.power5, dstEquip.powerValue5);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.power5 != 131 || dstEquip.power5 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] { "2", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.upgradeAscensionStar>0&&dstEquip.upgradeAscensionStar>0) {
				tempString = getIdentifyString(srcEquip.power6, srcEquip.powerValue6, srcEquip.powerValue6add,srcG,dstEquip.power6, dstEquip.powerValue6,dstEquip.powerValue6add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power6, srcEquip.powerValue6,  dstEquip.power6, dstEquip.powerValue6);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.power6 != 131 || dstEquip.power6 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] { "3", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.upgradeAscensionStar>0&&dstEquip.upgradeAscensionStar>0) {
				tempString = getIdentifyString(srcEquip.power7, srcEquip.powerValue7, srcEquip.powerValue7add,srcG,dstEquip.power7, dstEquip.powerValue7,dstEquip.powerValue7add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power7, srcEquip.powerValue7,  dstEquip.power7, dstEquip.powerValue7);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.power7 != 131 || dstEquip.power7 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] { "4", tempString }));
				tSB.append("\n");
			}
			powerString = tSB.toString();
		} else if (compareType == COMPARE_IDENTIFY || compareType == COMPARE_COMBIN) {
			// Combine adds a star line before the power lines. Both modes then compare slots 1 to
			// 3 and the bind slots, using the extra-value form only when both items have a
			// positive ascension star.
			if (compareType == COMPARE_COMBIN) {
				tSB.append(Utilities.manageString("Th\u0103ng sao: %U --> %U \n",
				new String[] { GameWorld.getStarInfo(srcEquip.star, srcEquip.ascensionStar), GameWorld.getStarInfo(dstEquip.star, dstEquip.ascensionStar), }));
			}
			if (srcEquip.ascensionStar>0&&dstEquip.ascensionStar>0) {
				tempString = getIdentifyString(srcEquip.power1, srcEquip.powerValue1, srcEquip.powerValue1add,srcG,dstEquip.power1, dstEquip.powerValue1,dstEquip.powerValue1add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power1, srcEquip.powerValue1,  dstEquip.power1, dstEquip.powerValue1);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.power1 != 131 || dstEquip.power1 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng %U: %U",
				new String[] { "1", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.ascensionStar>0&&dstEquip.ascensionStar>0) {
				tempString = getIdentifyString(srcEquip.power2, srcEquip.powerValue2, srcEquip.powerValue2add,srcG,dstEquip.power2, dstEquip.powerValue2,dstEquip.powerValue2add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power2,  srcEquip.powerValue2,dstEquip.power2, dstEquip.powerValue2);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.power2 != 131 || dstEquip.power2 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng %U: %U",
				new String[] { "2", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.ascensionStar>0&&dstEquip.ascensionStar>0) {
				tempString = getIdentifyString(srcEquip.power3, srcEquip.powerValue3, srcEquip.powerValue3add,srcG,dstEquip.power3, dstEquip.powerValue3,dstEquip.powerValue3add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.power3,  srcEquip.powerValue3,dstEquip.power3, dstEquip.powerValue3);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.power3 != 131 || dstEquip.power3 != 131)) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng %U: %U",
				new String[] { "3", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.ascensionStar>0&&dstEquip.ascensionStar>0) {
				tempString = getIdentifyString(srcEquip.bindPower1, srcEquip.bindPowerValue1, srcEquip.bindPowerValue1add,srcG,dstEquip.bindPower1, dstEquip.bindPowerValue1,dstEquip.bindPowerValue1add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.bindPower1, srcEquip.bindPowerValue1, dstEquip.bindPower1, dstEquip.bindPowerValue1);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.bindPower1 != 131 || dstEquip.bindPower1 != 131)) {
				tSB.append(Utilities.manageString(
				"Kh\u00f3a hi\u1ec7u \u1ee9ng%U: %U",
				new String[] { "1", tempString }));
				tSB.append("\n");
			}
			if (srcEquip.ascensionStar>0&&dstEquip.ascensionStar>0) {
				tempString = getIdentifyString(srcEquip.bindPower2, srcEquip.bindPowerValue2, srcEquip.bindPowerValue2add,srcG,dstEquip.bindPower2, dstEquip.bindPowerValue2,dstEquip.bindPowerValue2add, dstG);
			} else {
				tempString = getIdentifyString(srcEquip.bindPower2, srcEquip.bindPowerValue2, dstEquip.bindPower2, dstEquip.bindPowerValue2);
			}
			if (!Tool.isNullText(tempString) && (srcEquip.bindPower2 != 131 || dstEquip.bindPower2 != 131)) {
				tSB.append(Utilities.manageString(
				"Kh\u00f3a hi\u1ec7u \u1ee9ng%U: %U",
				new String[] { "2", tempString }));
				tSB.append("\n");
			}
			// In combine mode a skill line appears when either side has skill text; the side
			// without one shows the placeholder.
			if (compareType == COMPARE_COMBIN
			&& (!Tool.isNullText(srcEquip.skillDesc) 
			|| !Tool.isNullText(dstEquip.skillDesc)
			)) {
				tSB.append("K\u0129 n\u0103ng h\u1ee3p th\u00e0nh:"
				+ (Tool.isNullText(srcEquip.skillDesc) ? "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng" : PowerString.makeColorString(srcEquip.skillDesc, 0xffff00))
				+ "->" + (Tool.isNullText(dstEquip.skillDesc) ? "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng" : PowerString.makeColorString(dstEquip.skillDesc, 0xffff00)));
				tSB.append("\n");
			}
			powerString = tSB.toString();
		} else {
			// Full comparison: name line, star line only for COMPARE_ALL, then stats and powers.
			// The values here are star-scaled with getpowerValueAdd, not the extra-value form.
			tSB.append(srcEquip.getNameInfo() + " -> "
			+ dstEquip.getNameInfo() + "\n");
			if (compareType == COMPARE_ALL) {
				tSB.append(Utilities.manageString("Th\u0103ng sao: %U --> %U \n", 
				new String[] {GameWorld.getStarInfo(srcEquip.star, srcEquip.ascensionStar) +" "+
				GameWorld.getUpgradeStarInfo(srcEquip.upgradeStar, srcEquip.upgradeAscensionStar),
				GameWorld.getStarInfo(dstEquip.star, dstEquip.ascensionStar)+" "+
				GameWorld.getUpgradeStarInfo(dstEquip.upgradeStar, dstEquip.upgradeAscensionStar)}));
			}
			tSB.append(Utilities.manageString(
			"Lv: %U",
			Utilities.compareColorText(srcEquip.reqLv, dstEquip.reqLv)
			+ "\n"));
			// Optional stats are shown only when they differ and the target value is positive, so
			// a drop to 0 is not listed.
			if (srcEquip.durability != dstEquip.durability && dstEquip.durability > 0) {
				tSB.append(Utilities.manageString(
				"\u0110\u1ed9 b\u1ec1n: %U",
				Utilities.compareColorText(srcEquip.durability, dstEquip.durability)
				+ "\n"));
			}
			// Attack count is stored one lower than shown: a stored 1 prints as 2.
			if (srcEquip.atk_time != dstEquip.atk_time && dstEquip.atk_time != 0) {
				tSB.append(Utilities.manageString(
				"L\u1ea7n T\u1ea5n C\u00f4ng: %U",
				Utilities.compareColorText(srcEquip.atk_time+1, dstEquip.atk_time+1)  
				+ "\n"));
			}
			tSB.append(Utilities.manageString(
			"S\u00e1t th\u01b0\u01a1ng: %U",
			Utilities.compareColorText(srcEquip.atkMin, srcEquip.atkMax, dstEquip.atkMin, dstEquip.atkMax, "~") + "\n"));
			if (srcEquip.def_str != dstEquip.def_str && dstEquip.def_str > 0) {
				tSB.append(Utilities.manageString(
				"H\u1ed9 gi\u00e1p ch\u00e9m: %U",
				Utilities.compareColorText(srcEquip.def_str, dstEquip.def_str)
				+ "\n"));
			}
			if (srcEquip.def_agi != dstEquip.def_agi && dstEquip.def_agi > 0) {
				tSB.append(Utilities.manageString(
				"H\u1ed9 gi\u00e1p \u0111\u00e2m: %U",
				Utilities.compareColorText(srcEquip.def_agi, dstEquip.def_agi)
				+ "\n"));
			}
			if (srcEquip.def_mag != dstEquip.def_mag && dstEquip.def_mag > 0) {
				tSB.append(Utilities.manageString(
				"H\u1ed9 gi\u00e1p ma ph\u00e1p: %U",
				Utilities.compareColorText(srcEquip.def_mag, dstEquip.def_mag)
				+ "\n"));
			}
			if (srcEquip.getItemHitRate() != dstEquip.getItemHitRate() && dstEquip.getItemHitRate() > 0) {
				tSB.append(Utilities.manageString(
				"Chu\u1ea9n X\u00e1c v\u0169 kh\u00ed: %U",
				Utilities.compareColorText(srcEquip.getItemHitRate(), dstEquip.getItemHitRate())
				+ "\n"));
			}
			if (srcEquip.round != dstEquip.round && dstEquip.round > 0) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7p duy tr\u00ec: %U",
				Utilities.compareColorText(srcEquip.round, dstEquip.round)
				+ "\n"));
			}
			if (srcEquip.area != dstEquip.area && dstEquip.area > 0) {
				tSB.append(Utilities.manageString(
				"Ph\u1ea1m vi: %U",
				Define.getSkillAreaString(srcEquip.area) + " -> "
				+ Define.getSkillAreaString(dstEquip.area) + "\n"));
			}
			if (srcEquip.attachPower != dstEquip.attachPower
					|| srcEquip.attachValue != dstEquip.attachValue) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng kh\u1ea3m n\u1ea1m: %U",
				Utilities.comparePower(srcEquip.attachPower,
				srcEquip.attachValue, dstEquip.attachPower,
				dstEquip.attachValue)
				+ "\n"));
			}
			// Each power line compares star-scaled values, so the same id with unchanged raw
			// values can still show a line when binding or stars differ.
			short src = getpowerValueAdd(srcEquip.powerValue1,
					srcEquip.ascensionStar, srcEquip.star,srcEquip.isBinded() ,srcEquip.isAscension(srcEquip.power1));
			short dst = getpowerValueAdd(dstEquip.powerValue1,
					dstEquip.ascensionStar, dstEquip.star,dstEquip.isBinded() ,dstEquip.isAscension(dstEquip.power1));

			if (srcEquip.power1 != dstEquip.power1
					|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng %U: %U",
				new String[] {
				"1",
				Utilities.comparePower(srcEquip.power1,
				src, dstEquip.power1,
				dst)
				+ "\n" }));
			}

			src = getpowerValueAdd(srcEquip.powerValue2,
			srcEquip.ascensionStar, srcEquip.star,srcEquip.isBinded() ,srcEquip.isAscension(srcEquip.power2));
			dst = getpowerValueAdd(dstEquip.powerValue2,
			dstEquip.ascensionStar, dstEquip.star,dstEquip.isBinded() ,dstEquip.isAscension(dstEquip.power2));
			if (srcEquip.power2 != dstEquip.power2
			|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng %U: %U",
				new String[] {
				"2",
				Utilities.comparePower(srcEquip.power2,
				src, dstEquip.power2,
				dst)
				+ "\n" }));
			}
			src = getpowerValueAdd(srcEquip.powerValue3,
			srcEquip.ascensionStar, srcEquip.star,srcEquip.isBinded() ,srcEquip.isAscension(srcEquip.power3));
			dst = getpowerValueAdd(dstEquip.powerValue3,
			dstEquip.ascensionStar, dstEquip.star,dstEquip.isBinded() ,dstEquip.isAscension(dstEquip.power3));
			if (srcEquip.power3 != dstEquip.power3
			|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u \u1ee9ng %U: %U",
				new String[] {
				"3",
				Utilities.comparePower(srcEquip.power3,
				src, dstEquip.power3,
				dst)
				+ "\n" }));
			}
			src = getpowerValueAdd(srcEquip.bindPowerValue1,
			srcEquip.ascensionStar, srcEquip.star,srcEquip.isBinded() ,srcEquip.isAscension(srcEquip.bindPower1));
			dst = getpowerValueAdd(dstEquip.bindPowerValue1,
			dstEquip.ascensionStar, dstEquip.star,dstEquip.isBinded() ,dstEquip.isAscension(dstEquip.bindPower1));
			if (srcEquip.bindPower1 != dstEquip.bindPower1
			|| src != dst) {
				tSB.append(Utilities.manageString(
				"Kh\u00f3a hi\u1ec7u \u1ee9ng%U: %U",
				new String[] {
				"1",
				Utilities.comparePower(srcEquip.bindPower1,
				src, dstEquip.bindPower1,
				dst)
				+ "\n" }));
			}
			src = getpowerValueAdd(srcEquip.bindPowerValue2,
			srcEquip.ascensionStar, srcEquip.star,srcEquip.isBinded() ,srcEquip.isAscension(srcEquip.bindPower2));
			dst = getpowerValueAdd(dstEquip.bindPowerValue2,
			dstEquip.ascensionStar, dstEquip.star,dstEquip.isBinded() ,dstEquip.isAscension(dstEquip.bindPower2));
			if (srcEquip.bindPower2 != dstEquip.bindPower2
			|| src != dst) {
				tSB.append(Utilities.manageString(
				"Kh\u00f3a hi\u1ec7u \u1ee9ng%U: %U",
				new String[] {
				"2",
				Utilities.comparePower(srcEquip.bindPower2,
				src, dstEquip.bindPower2,
				dst)
				+ "\n" }));
			}
			// Upgrade slots are scaled with each item's own upgrade star pair.
			src = getpowerValueAdd(srcEquip.powerValue4,
					srcEquip.upgradeAscensionStar, srcEquip.upgradeStar, srcEquip.isBinded(),srcEquip.isAscension(srcEquip.power4));
			dst = getpowerValueAdd(dstEquip.powerValue4,
					dstEquip.upgradeAscensionStar, dstEquip.upgradeStar, dstEquip.isBinded(),dstEquip.isAscension(dstEquip.power4));
			if (srcEquip.power4 != dstEquip.power4
					|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] {
				"1",
				Utilities.comparePower(srcEquip.power4,
				src, dstEquip.power4,
				dst)
				+ "\n" }));
			}
			
			src = getpowerValueAdd(srcEquip.powerValue5,
					srcEquip.upgradeAscensionStar, srcEquip.upgradeStar, srcEquip.isBinded(),srcEquip.isAscension(srcEquip.power5));
			dst = getpowerValueAdd(dstEquip.powerValue5,
					dstEquip.upgradeAscensionStar, dstEquip.upgradeStar, dstEquip.isBinded(),dstEquip.isAscension(dstEquip.power5));
			if (srcEquip.power5 != dstEquip.power5
					|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] {
				"2",
				Utilities.comparePower(srcEquip.power5,
				src, dstEquip.power5,
				dst)
				+ "\n" }));
			}
			
			src = getpowerValueAdd(srcEquip.powerValue6,
					srcEquip.upgradeAscensionStar, srcEquip.upgradeStar, srcEquip.isBinded(),srcEquip.isAscension(srcEquip.power6));
			dst = getpowerValueAdd(dstEquip.powerValue6,
					dstEquip.upgradeAscensionStar, dstEquip.upgradeStar, dstEquip.isBinded(),dstEquip.isAscension(dstEquip.power6));
			if (srcEquip.power6 != dstEquip.power6
					|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] {
				"3",
				Utilities.comparePower(srcEquip.power6,
				src, dstEquip.power6,
				dst)
				+ "\n" }));
			}
			
			src = getpowerValueAdd(srcEquip.powerValue7,
					srcEquip.upgradeAscensionStar, srcEquip.upgradeStar, srcEquip.isBinded(),srcEquip.isAscension(srcEquip.power7));
			dst = getpowerValueAdd(dstEquip.powerValue7,
					dstEquip.upgradeAscensionStar, dstEquip.upgradeStar, dstEquip.isBinded(),dstEquip.isAscension(dstEquip.power7));
			if (srcEquip.power7 != dstEquip.power7
					|| src != dst) {
				tSB.append(Utilities.manageString(
				"Hi\u1ec7u qu\u1ea3 ti\u1ebfn b\u1eadc %U: %U",
				new String[] {
				"4",
				Utilities.comparePower(srcEquip.power7,
				src, dstEquip.power7,
				dst)
				+ "\n" }));
			}
			// The skill line appears when either side has a skill. getSkillDesc supplies
			// placeholder text for the side without one, and that side is drawn in the muted
			// color.
			if (srcEquip.isHasSkill() || dstEquip.isHasSkill()) {
				tSB.append("K\u0129 n\u0103ng h\u1ee3p th\u00e0nh"
				+ PowerString.makeColorString(srcEquip.getSkillDesc(),
						srcEquip.isHasSkill() ? 0x00ff00 : 0xfada89)
						+ " -> "
						+ PowerString.makeColorString(dstEquip.getSkillDesc(),
								!dstEquip.isHasSkill() ? 0xfada89 : 0x00ff00)
								+ "\n");
			}
			powerString = tSB.toString();
		}
		return powerString;
	}

	/**
	 * Returns the skill text or a fixed placeholder, never null or empty.
	 */
	public String getSkillDesc() {
		if (Tool.isNullText(skillDesc)) {
			return "Kh\u00f4ng c\u00f3 t\u00e1c d\u1ee5ng";
		}
		return skillDesc;
	}

	/**
	 * Starts with the name and attach powers. When the flag is true it adds a red notice if the
	 * last attach broke and then the success-rate hint.
	 */
	public String getAttackInfo(boolean changeNameOrAttack) {
		String info = Utilities.manageString(
				"Trang b\u1ecb kh\u1ea3m n\u1ea1m c\u1ee7a mi: %U", "\n"
						+ getNameInfo() + "\n"
						+ PowerString.makeColorString(getAttackPowerDesc(true), 0x00ff00));
		if (changeNameOrAttack) {
			if (isAttackBroken()) {
				info += ("\n" + PowerString.makeColorString(
						"Trang b\u1ecb n\u00e0y l\u1ea7n tr\u01b0\u1edbc kh\u1ea3m th\u1ea5t b\u1ea1i, n\u1ebfu ti\u1ebfp t\u1ee5c kh\u1ea3m s\u1ebd x\u00f3a thu\u1ed9c t\u00ednh kh\u1ea3m l\u00fac tr\u01b0\u1edbc, t\u00ednh to\u00e1n l\u1ea1i",
						0xff0000));
			}
			info += Utilities.manageString("\nH\u00e3y ch\u1ecdn b\u1ea3o th\u1ea1ch mu\u1ed1n kh\u1ea3m %U", getAttachRateDesc(changeNameOrAttack));
		}
		return info;
	}

	/**
	 * A broken attach gives no rate text. Otherwise the label depends on the flag, and the rate is
	 * 100% while attachDone is below 3 and 50% from 3 on.
	 */
	public String getAttachRateDesc(boolean changeName) {
		if (isAttackBroken()) {
			return "";
		}
		String info = changeName ? "T\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng" : "T\u1ec9 l\u1ec7 l\u1ea7n sau kh\u1ea3m th\u00e0nh c\u00f4ng";
		info += attachDone < 3 ? "100%" : "50%";
		return "\n" + PowerString.makeColorString(
				"(" + info + ")", 0xffff00);
	}

	/**
	 * Always includes the red broken-attach notice, whatever the item's status.
	 */
	public String getAttackTwoSureInfo() {
		return Utilities
				.manageString(
						"Mi \u0111\u1ed3ng \u00fd kh\u1ea3m n\u1ea1m sao? \nThu\u1ed9c t\u00ednh b\u1ea3o th\u1ea1ch hi\u1ec7n t\u1ea1i: \n%U",
						PowerString.makeColorString(getAttackPowerDesc(true), 0x00ff00)
								+ "\n"
								+ PowerString
										.makeColorString(
												"Trang b\u1ecb n\u00e0y l\u1ea7n tr\u01b0\u1edbc kh\u1ea3m th\u1ea5t b\u1ea1i, n\u1ebfu ti\u1ebfp t\u1ee5c kh\u1ea3m s\u1ebd x\u00f3a thu\u1ed9c t\u00ednh kh\u1ea3m l\u00fac tr\u01b0\u1edbc, t\u00ednh to\u00e1n l\u1ea1i",
												0xff0000));
	}

	public boolean isAttackBroken() {
		return (status & STATUS_ATTACK_BROKEN) > 0;
	}

	/**
	 * Clears the bit first so a false argument always leaves it off.
	 */
	public void setAttackBroken(boolean broken) {
		status &= ~STATUS_ATTACK_BROKEN;
		if (broken) {
			status |= STATUS_ATTACK_BROKEN;
		}
	}

	/**
	 * Empty unless both attach id and value are non-zero. The suffix shows a broken marker,
	 * attachDone out of attachCount, or attachDone alone, in that order of precedence.
	 */
	public String getAttackPowerDesc(boolean hasAttachRate) {
		String attackPowerDesc = "";
		if (attachPower != 0 && attachValue != 0) {
			attackPowerDesc += Define.getPowerDesc(attachPower, attachValue);
			if (isAttackBroken()) {
				attackPowerDesc += "(Kh\u1ea3m n\u1ea1m h\u1ee7y ho\u1ea1i)";
			} else if (hasAttachRate) {
				attackPowerDesc += Utilities.manageString("(Kh\u1ea3m %U)",
					String.valueOf(attachDone) + "/" + attachCount);
			} else {
				attackPowerDesc += Utilities.manageString("(Kh\u1ea3m %U)",
						String.valueOf(attachDone));
			}
		}
		return attackPowerDesc;
	}

	/**
	 * Joins the two enchant slots after one shared label, adding the label before the second slot
	 * when the first is empty. If neither slot is set it returns an empty string.
	 */
	public String getEnchantInfo() {
		String pwDesc = "";
		if (enchantPower1 != 0 && enchantPowerValue1 != 0) {
			pwDesc += "Thu\u1ed9c t\u00ednh ph\u1ee5 ma: " + Define.getPowerDesc(enchantPower1, enchantPowerValue1);
		}
		if (enchantPower2 != 0 && enchantPowerValue2 != 0) {
			if (enchantPower1 == 0 || enchantPowerValue1 == 0) {
				pwDesc += "Thu\u1ed9c t\u00ednh ph\u1ee5 ma: ";
			}
			pwDesc += " " + Define.getPowerDesc(enchantPower2, enchantPowerValue2);
		}
		return pwDesc;
	}

	/**
	 * Lists each tier of the item's set and colors it active or inactive. It returns an empty
	 * string when the set id is 0 or the set table is missing or empty.
	 */
	public String getItemSetDesc(Player player) {
		// Side effect: a player with a VIP level but a zero second VIP level has that second level
		// raised to 1 before anything is read.
		if(player!=null&&player.getVipLevel()>0 && player.getVipLevel2()==0){
			player.setVipLevel2((byte)1);
		}
		StringBuffer itemSetSB = new StringBuffer();
		int itemSetID = getItemSetID();
		if (itemSetID > 0) {
			short[] suit = GameWorld.getSuit(itemSetID);
			if (suit != null && suit.length > 0) {
				int activeItemSetNum = 0;
				// Equipped set pieces are counted only for an equipped item, so a bag item always
				// shows every tier as inactive.
				if (isEquited()
				&& player != null
				&& player.bag != null) {
					activeItemSetNum = player.bag.getEquipItemSetNum(itemSetID);
				}
				itemSetSB.append(PowerString.makeColorString(
				"Hi\u1ec7u \u1ee9ng \u0111\u1ed3 b\u1ed9 : ", 0xffff00));
				// five shorts per entry: item count, power, value, VIP level, VIP level 2
				for (int i = 0; i < suit.length;) {
					int needItemNum = suit[i++];
					short itemSetAtt = suit[i++];
					short itemSetValue = suit[i++];
					byte needVIPLevel = (byte)suit[i++];
					byte needVIPLevel2 = (byte)suit[i++];
					boolean actived = false;
					int itemSetAttColor = 0xb0a67a;
					int itemSetNumColor = 0xb0a67a;
					// The local player's tier is active when enough pieces are worn and the tier's
					// second VIP value is positive. Any other player also needs VIP not overdue
					// and a second VIP level of at least the tier's VIP requirement.
					if(player==GameWorld.myPlayer){
						actived = activeItemSetNum >= needItemNum && needVIPLevel2 > 0;
					}else{
						actived = activeItemSetNum >= needItemNum && (!GameWorld.isVipOverDue(player)) && player.getVipLevel2() >= needVIPLevel;
					}
					if (actived) {
						itemSetNumColor = 0xffffff;
						itemSetAttColor = 0x00ff00;
					}
					String vipDesc = "";
					// A tier with a VIP requirement gets a bracketed note, drawn in the same color
					// as the active or inactive count.
					if(needVIPLevel > 0){
						vipDesc= "(" + Utilities.manageString(
						"VIP%U tr\u1edf l\u00ean hi\u1ec7u l\u1ef1c", new StringBuilder("")
						.append(needVIPLevel).toString())
						+ ")" ;
					}
					itemSetSB.append("\n");
					itemSetSB.append(PowerString.makeColorString(
					Utilities.manageString(
					"%U chi\u1ebfc: %U", new String[] {
					new StringBuilder("")
					.append(needItemNum).toString() ,
					Define.getPowerDesc(itemSetAtt, itemSetValue)}), itemSetAttColor));
					itemSetSB.append(PowerString.makeColorString(
					vipDesc
					, itemSetNumColor));
				}
				return itemSetSB.toString();
			}
		}
		return "";
	}

	/**
	 * A null player counts as meeting the requirement. A real player needs a VIP level of at least
	 * vipLevelReq and VIP not overdue, otherwise the text turns red. Requirement 1 replaces the
	 * numbered text with a fixed label.
	 */
	private String getVipDesc(Player player){
		String vipdesc = Utilities.manageString(
				GameText.getText(177), new StringBuilder("")
						.append(vipLevelReq).toString());
		if (vipLevelReq == 1) {
			vipdesc = "Chuy\u00ean d\u00f9ng";
		}
		boolean enough = false;
			if(( player == null) || (player.getVipLevel() >= vipLevelReq)){
				enough = true;
			}
			if(enough && (player != null && GameWorld.isVipOverDue(player))){
				enough = false;
			}
			vipdesc = ("VIP") + vipdesc;
			if (!enough) {
				vipdesc = PowerString.makeColorString(vipdesc, 0xff0000);
			}
		return vipdesc;
	}
	/**
	 * len -1 is passed through to Utilities.composeString as the wrap width.
	 */
	public String getDesc(Player player) {
		return getDesc(player, -1, false);
	}

	public String getDesc(Player player, int len) {
		return getDesc(player, len, false);
	}

	/**
	 * Builds the full tooltip. Optional star and binding lines come first, then, for non-pets, a
	 * list of text and color pairs that composeString lays out, then the info text and set
	 * bonuses. Pets stop after level and VIP.
	 */
	public String getDesc(Player player, int len, boolean isFashion) {
		StringBuffer info = new StringBuffer();
		Vector desc = new Vector();
		boolean enough = false;
		byte clazz = getItemClass();
		if (isFashion) {
			info.append(getNameInfo(false));
			info.append("\n");
		}

		// With ascension stars, a bound item shows its star line plainly. An unbound item shows it
		// muted with a hint, whose wording depends on whether any star or upgrade star is already
		// set.
		if(this.ascensionStar>0){
			if(isBinded()){
				info.append(GameWorld.getStarInfo(this.star, this.ascensionStar) +" "+GameWorld.getUpgradeStarInfo(upgradeStar, upgradeAscensionStar)+"\n");
			}else{
				if(star>0){
					info.append(PowerString.makeColorString(
					(GameWorld.getStarInfo(this.star,this.ascensionStar)+" "+
							GameWorld.getUpgradeStarInfo(upgradeStar, upgradeAscensionStar))
					+" (K\u00edch ho\u1ea1t kh\u00f3a)\n", 0xb0a67a));
				}else{
					if(upgradeStar>0){
						info.append(PowerString.makeColorString(
						(GameWorld.getStarInfo((byte)0,this.ascensionStar)+" "+
								GameWorld.getUpgradeStarInfo(upgradeStar, upgradeAscensionStar))
						+" (K\u00edch ho\u1ea1t kh\u00f3a)\n", 0xb0a67a));
					}else{
						info.append(PowerString.makeColorString(
						(GameWorld.getStarInfo((byte)0,this.ascensionStar)+" "+
								GameWorld.getUpgradeStarInfo(upgradeStar, upgradeAscensionStar))
						+" (Th\u0103ng sao kh\u00f3a)\n", 0xb0a67a));
					}
				}
			}
			
		}

		// Slot 17 skips the binding, type and grade line.
		if (slotPos != 17) {
			info.append(isAutoBinding() ? "T\u1ef1 \u0111\u1ed9ng kh\u00f3a"
			: (isBinded() ? "\u0110\u00e3 kh\u00f3a" : "Kh\u00f4ng kh\u00f3a"));
			if (isIdentifyItem()) {
				info.append(" C\u00f3 th\u1ec3 gi\u00e1m \u0111\u1ecbnh");
			}
			info.append("    "
			+ Define.getItemTypeString(type));
			if (isCanEquip()) {
				info.append("    "
				+ PowerString.makeColorString(Define
				.getGradeString(grade, isPetType()), Define
				.getGradeColor(grade)));
			}
			info.append("\n");
		}
		if (isPetType()) {
			info.append(Utilities.manageString("Lv %U",
			reqLv + ""));

			if(vipLevelReq!=0){
				info.append(getVipDesc(player));
			}
		} else {
			if (clazz == ITEM_CLASS_WEAPON) {
				if (atkMin != 0 && atkMax != 0) {
					desc
					.addElement(new Object[] {
					Utilities.manageString(
					"T\u1ea5n c\u00f4ng: %U",
					atkMin + "~" + atkMax), null });
				}

				if (getItemHitRate() != 0) {
					desc
					.addElement(new Object[] { Utilities
					.manageString(
					"Chu\u1ea9n X\u00e1c: %U",
					getItemHitRate() + ""), null });
				}

				if (atk_time != 0) {
					desc
					.addElement(new Object[] { Utilities
					.manageString(
					"L\u1ea7n T\u1ea5n C\u00f4ng: %U l\u1ea7n",
					(atk_time+1) + ""), null });
				}

				if (type != 24) {
					desc.addElement(new Object[] { Define
					.getAtkTypeString(atkType), null });
				}
			}

			// Each desc entry is an Object pair of text and a color Integer, with null meaning the
			// default color. Powers 121 and 131 are muted.
			if (power1 != 0 && powerValue1 != 0) {
				int color = isNotOKPower(power1) ? 0xb0a67a
				: 0x00ff00;
				short pValue = getpowerValueAdd(powerValue1 , ascensionStar, star, isBinded() ,isAscension(power1));
				desc.addElement(new Object[] {
				getPowerDesc(power1 ,pValue), new Integer(color) 
				});
			}
			if (power2 != 0 && powerValue2 != 0) {
				int color = isNotOKPower(power2) ? 0xb0a67a
				: 0x00ff00;
				short pValue = getpowerValueAdd(powerValue2 , ascensionStar, star, isBinded() ,isAscension(power2));
				desc.addElement(new Object[] {
				getPowerDesc(power2 ,pValue),
				new Integer(color) });
			}
			if (power3 != 0 && powerValue3 != 0) {
				int color = isNotOKPower(power3) ? 0xb0a67a
				: 0x00ff00;
				short pValue = getpowerValueAdd(powerValue3,ascensionStar, star, isBinded() ,isAscension(power3));
				desc.addElement(new Object[] {
				getPowerDesc(power3, pValue),
				new Integer(color) });
			}
			int color,color2;
			color2 = color = 0x00ff00;
			// Unbound items show bind powers muted with a bind hint. Powers 121 and 131 keep their
			// own muted color and get no suffix, and slot 17 gets no hint at all.
			String bindPowerStr = "";
			if (slotPos != 17) {
				if (!isBinded()) {
					color2 = color = 0xb0a67a;
					bindPowerStr = "(C\u1ea7n kh\u00f3a)";
				} else {
					bindPowerStr = "(" + GameText.getText(132) + ")";
				}
			}
			if (bindPower1 != 0 && bindPowerValue1 != 0) {
				short pValue = getpowerValueAdd(bindPowerValue1,ascensionStar, star, isBinded() ,isAscension(bindPower1));
				String powerDesc = getPowerDesc(bindPower1 ,pValue);
				if (isNotOKPower(bindPower1)) {
					color = 0xb0a67a;
				}else {
					powerDesc += bindPowerStr;
				}
				if (!Tool.isNullText(powerDesc)) {
					desc.addElement(new Object[] {
					powerDesc, new Integer(color) });
				}
			}
			if (bindPower2 != 0 && bindPowerValue2 != 0) {
				short pValue = getpowerValueAdd(bindPowerValue2,ascensionStar, star, isBinded() ,isAscension(bindPower2));
				String powerDesc = getPowerDesc(bindPower2 ,pValue);
				if (isNotOKPower(bindPower2)) {
					color2 = 0xb0a67a;
				} else {
					powerDesc += bindPowerStr;
				}
				if (!Tool.isNullText(powerDesc)) {
					desc.addElement(new Object[] {
					powerDesc, new Integer(color2) });
				}
			}
			// Attach and enchant entries are added even when empty.
			desc.addElement(new Object[] {
			getAttackPowerDesc(false), new Integer(0x00ff00) 
			});

			desc.addElement(new Object[] {
			getEnchantInfo(), new Integer(0x00ff00) 
			});
			if(isUpgradeItem){
				itemUpgradeDesc(desc);
			}
			
			if (!Tool.isNullText(skillDesc)) {
				desc
				.addElement(new Object[] {
				skillDesc, new Integer(0xffff00) });
			}
			String defStr = "";
			if (def_str != 0) {
				defStr += "  " + Utilities.manageString("Ch\u00e9m %U",
						def_str + "");
			}
			if (def_agi != 0) {
				defStr += "  " + Utilities.manageString("\u0110\u00e2m %U",
						def_agi + "");
			}
			if (def_mag != 0) {
				defStr += "  " + Utilities.manageString("MP %U",
						def_mag + "");
			}
			if (!Tool.isNullText(defStr)) {
				desc.addElement(new Object[] {
				Utilities.manageString(
				"H\u1ed9 gi\u00e1p: %U", defStr), null });
			}

			// Requirements are joined on one line, and each unmet one turns red. Stats 106 and 6
			// to 10 are compared in the same way as in isValidEquipRequire, and a null player
			// counts as meeting all of them.
			String reqInfo = "";

			if (reqLv != 0) {
				enough = true;
				if (player != null
				&& player.get(106) < reqLv) {
					enough = false;
				}
				String reqLvStr = Utilities.manageString(
				GameText.getText(177), new StringBuilder("")
				.append(reqLv).toString());
				if (!enough) {
					reqLvStr = PowerString.makeColorString(
					reqLvStr, 0xff0000);
				}
				reqInfo += reqLvStr;
			}

			if(vipLevelReq != 0 && slotPos != 17){
				reqInfo += getVipDesc(player);
			}
			
			
			if (reqStr != 0) {
				String addZero = "  ";
				enough = true;
				if (player != null
				&& player.get(6) < reqStr) {
					enough = false;
				}
				String reqStrStr = Utilities.manageString(
				"%U S\u1ee9c M\u1ea1nh", addZero + reqStr);
				if (!enough) {
					reqStrStr = PowerString.makeColorString(
					reqStrStr, 0xff0000);
				}
				reqInfo += reqStrStr;
			}
			if (reqCon != 0) {
				enough = true;
				String addZero = "  ";
				if (player != null
				&& player.get(7) < reqCon) {
					enough = false;
				}
				String reqConStr = Utilities.manageString(
				"%U Th\u1ec3 L\u1ef1c", addZero + reqCon);
				if (!enough) {
					reqConStr = PowerString.makeColorString(
					reqConStr, 0xff0000);
				}
				reqInfo += reqConStr;
			}
			if (reqAgi != 0) {
				enough = true;
				String addZero = "  ";
				if (player != null
				&& player.get(8) < reqAgi) {
					enough = false;
				}
				String reqAgiStr = Utilities.manageString(
				"%U Nhanh Nh\u1eb9n", addZero + reqAgi);
				if (!enough) {
					reqAgiStr = PowerString.makeColorString(
					reqAgiStr, 0xff0000);
				}
				reqInfo += reqAgiStr;
			}
			if (reqIlt != 0) {
				enough = true;
				String addZero = "  ";
				if (player != null
				&& player.get(9) < reqIlt) {
					enough = false;
				}
				String reqIltStr = Utilities.manageString(
				"%U Tr\u00ed L\u1ef1c", addZero + reqIlt);
				if (!enough) {
					reqIltStr = PowerString.makeColorString(
					reqIltStr, 0xff0000);
				}
				reqInfo += reqIltStr;
			}
			if (reqWis != 0) {
				enough = true;
				String addZero = "  ";
				if (player != null
				&& player.get(10) < reqWis) {
					enough = false;
				}
				String reqWisStr = Utilities.manageString(
				"%U C\u1ea3m Tr\u00ed", addZero + reqWis);
				if (!enough) {
					reqWisStr = PowerString.makeColorString(
					reqWisStr, 0xff0000);
				}
				reqInfo += reqWisStr;
			}
			if (!Tool.isNullText(reqInfo)) {
				desc.addElement(new Object[] {
				Utilities.manageString(
				"Y\u00eau c\u1ea7u %U", reqInfo), null });
			}

			// Class 4 is ITEM_CLASS_USE_ITEM. The area is shown when non-negative, and duration
			// only when above 1.
			if (clazz == 4) {
				if (area >= 0) {
					desc
					.addElement(new Object[] {
					Utilities.manageString(
					"Ph\u1ea1m vi: %U",
					Define.getSkillAreaString(area)), null });
				}
				if (round > 1) {
					desc.addElement(new Object[] {
					Utilities.manageString(
					"K\u00e9o d\u00e0i %U hi\u1ec7p",
					round + ""), null });
				}
			}
			// Durability uses the player-boosted maximum, is hidden when that maximum is 0, and
			// turns red at 0 or below.
			if (slotPos != 17) {
				int maxDur = this.getDurMax(player);
				if (maxDur != 0) {
					String durInfo = Utilities.manageString(
					"\u0110\u1ed9 b\u1ec1n: %U", durability
					+ "/" + maxDur);
					if (durability <= 0) {
						desc.addElement(new Object[] {
						durInfo, new Integer(0xff0000) 
						});
					} else {
						desc.addElement(new Object[] {
						durInfo, null });
					}
				}

			}
			// Time items show remaining time, or an expired or not-activated label in red. Slot 17
			// uses a VIP wording, and shows not activated when the player's VIP level is below 2.
			if (isTimeItem()) {
				int timeColor = 0x00ff00;
				String timeStr = "Th\u1eddi gian t\u00e1c d\u1ee5ng: ";
				if (slotPos == 17) {
					timeStr = "K\u00ec h\u1ea1n VIP: ";
				}
				if (isExpired()) {
					if (slotPos == 17 && player.getVipLevel() < 2) {
						timeStr += "Ch\u01b0a k\u00edch ho\u1ea1t";
					} else {
						timeStr += "\u0110\u00e3 h\u1ebft h\u1ea1n";
					}
					timeColor = 0xff0000;
				} else {
					timeStr += getTimeStr();
				}
				desc.addElement(new Object[] {
				timeStr, new Integer(timeColor) });
			}
			// Wraps the collected pairs to len columns and appends them to the header built above.
			info.append(Utilities.composeString(desc, len, 2));

			new Vector();
			String itemInfo = this.getInfo();
			if (!Tool.isNullText(itemInfo)) {
				info.append(itemInfo);
				info.append("\n");
			}
			// Set bonuses come last, after the info text.
			info.append(getItemSetDesc(player));
		}
		return info.toString();
	}
	/**
	 * Appends upgrade slots 4 to 7 to the description list using the upgrade star pair. Bound
	 * items show usable powers in blue; unbound items, and powers 121 and 131, show gray.
	 */
	public void itemUpgradeDesc( Vector desc){
		if (desc == null) {
			desc = new Vector();
		}
		String bindPowerStr = "";
		if (slotPos != 17) {
			if (!isBinded()) {
				bindPowerStr = "(C\u1ea7n kh\u00f3a)";
			} else {
				bindPowerStr = "(" + GameText.getText(132) + ")";
			}
		}
		if (power4 != 0 && powerValue4 != 0) {
			int color = isBinded() && !isNotOKPower(power4) ? 0x3fbcff : 0x6b6b6b;
			short pValue = getpowerValueAdd(powerValue4 , upgradeAscensionStar, upgradeStar, isBinded(),isAscension(power4));
			String powerDesc = getPowerDesc(power4 ,pValue);
			if (!isNotOKPower(power4)) {
				powerDesc += bindPowerStr;
			}
			desc.addElement(new Object[] {
					powerDesc, new Integer(color) 
					});
		}
		if (power5 != 0 && powerValue5 != 0) {
			int color = isBinded() && !isNotOKPower(power5) ? 0x3fbcff : 0x6b6b6b;
			short pValue = getpowerValueAdd(powerValue5 , upgradeAscensionStar, upgradeStar, isBinded(),isAscension(power5));
			String powerDesc = getPowerDesc(power5 ,pValue);
			if (!isNotOKPower(power5)) {
				powerDesc += bindPowerStr;
			}
			desc.addElement(new Object[] {
					powerDesc, new Integer(color) 
					});
		}
		if (power6 != 0 && powerValue6 != 0) {
			int color = isBinded() && !isNotOKPower(power6) ? 0x3fbcff : 0x6b6b6b;
			short pValue = getpowerValueAdd(powerValue6 , upgradeAscensionStar, upgradeStar, isBinded(),isAscension(power6));
			String powerDesc = getPowerDesc(power6 ,pValue);
			if (!isNotOKPower(power6)) {
				powerDesc += bindPowerStr;
			}
			desc.addElement(new Object[] {
					powerDesc, new Integer(color) 
					});
		}
		if (power7 != 0 && powerValue7 != 0) {
			int color = isBinded() && !isNotOKPower(power7) ? 0x3fbcff : 0x6b6b6b;
			short pValue = getpowerValueAdd(powerValue7 , upgradeAscensionStar, upgradeStar, isBinded(),isAscension(power7));
			String powerDesc = getPowerDesc(power7 ,pValue);
			if (!isNotOKPower(power7)) {
				powerDesc += bindPowerStr;
			}
			desc.addElement(new Object[] {
					powerDesc, new Integer(color) 
					});
		}
	}
	/**
	 * Powers 121 and 131 are muted in descriptions; getPowerDesc(int, short) also blanks 131
	 * entirely.
	 */
	private static boolean isNotOKPower(int power) {
		return power == 121 || power == 131 ;
	}

	/**
	 * Rounds the remaining time up to whole minutes: 90,500 ms gives 1 full minute plus a
	 * remainder, so 2 is shown. Time already past gives an empty string.
	 */
	protected String getTimeStr() {
		String timeStr = "";
		long time = expireTime - System.currentTimeMillis();
		if (time <= 0) {
			timeStr = "";
		} else {
			int min = (int) (time / 60000);
			timeStr = Utilities.getTimeStrByMin(time % 60000 > 0 ? min + 1
			: min, true);
		}
		return timeStr;
	}

	/**
	 * Id 131 always yields an empty string; every other id is passed to Define.
	 */
	protected String getPowerDesc(int power, short value) {
		if(power == 131){
			return "";
		}
		return Define.getPowerDesc(power, value);
	}

	public String getIconString(int count) {
		return PowerString.makeItemIconString(bagIcon, grade, count);
	}

	/**
	 * Colors the name by grade and appends a yellow suffix for upgrade items, optionally after the
	 * bag icon.
	 */
	public String getNameInfo(boolean withIcon) {
		int color = Define.getGradeColor(grade);
		String idInfo = PowerString.makeColorString(this.name, color);
		String upgradeInfo="";
		if(this.isUpgradeItem){
			upgradeInfo=PowerString.makeColorString("(Ti\u1ebfn b\u1eadc)",0xffff00);
		}
		return withIcon ? (getIconString(0) + idInfo+upgradeInfo) : (idInfo+upgradeInfo);
	}

	public String getNameInfo() {
		return getNameInfo(true);
	}

	/**
	 * The description wraps 14 columns narrower than the given width, leaving room for the name
	 * prefix.
	 */
	public String getItemInfo(int wrapColNum) {
		return getNameInfo()
		+ "\n"
		+ getDesc(GameWorld.myPlayer, wrapColNum - 14);
	}

	/**
	 * Lays rewards out two per row: even indexes are followed by spaces and odd ones by a newline.
	 * Null entries are skipped but still use up their index, so a null can shift the row breaks.
	 */
	public static String getRewardItemListDesc(Item[] rewardItems) {
		if (rewardItems == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rewardItems.length; i++) {
			Item item = rewardItems[i];
			if (item != null) {
				sb.append(item.getRewardDesc());
				if ((i & 1) == 0) {
					sb.append("    ");
				} else {
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Quantities of 1 or less show no count on the icon.
	 */
	public String getRewardDesc() {
		return getIconString(quantity <= 1 ? 0 : quantity) + getNameInfo(false);
	}

	/**
	 * Fetches catalogue data from the server on the first view only, and STATUS_GET_INFO marks it
	 * as loaded. Any failed request, missing reply or parse error returns false without showing
	 * anything.
	 */
	public boolean doViewItem() {
		if (!isStatusBit(Item.STATUS_GET_INFO)) {
			if (MsgHandler.waitForRequest(MsgHandler.createItemInfoMsg(id))) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg == null) {
					return false;
				}
				try {
					Item.fromBytesAtts2(this, msg);
					// Only catalogue fields arrive here, so durability is set to the maximum for
					// display.
					durability = durMax;
					MsgHandler.processGetSuitInfoMsg(msg);
					setStatusBit(true, Item.STATUS_GET_INFO);
				} catch (Exception ex) {
					return false;
				}
			} else {
				return false;
			}
		}
		UIHandler.alertMessage(name, getDesc(GameWorld.myPlayer), 6,
		true);
		return true;
	}

	/**
	 * Like doViewItem, but the request names the mail and slot, and the reply is read with the
	 * full fromBytes, so instance fields are refreshed too.
	 */
	public boolean doMailViewItem(Mail mail) {
		if (mail == null)
			return false;
		if (!isStatusBit(Item.STATUS_GET_INFO)) {
			if (MsgHandler.waitForRequest(MsgHandler.createMailSeeItem(mail.id, (byte) slotPos))) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg == null) {
					return false;
				}
				try {
					Item.fromBytes(this, msg);
					MsgHandler.processGetSuitInfoMsg(msg);
					setStatusBit(true, Item.STATUS_GET_INFO);
				} catch (Exception ex) {
					return false;
				}
			} else {
				return false;
			}
		}
		UIHandler.alertMessage(name, getDesc(GameWorld.myPlayer), 6,
		true);
		return true;
	}

	/**
	 * States accepted by isCanUse.
	 */
	public static final int CAN_USE_WORLD = 1;
	public static final int CAN_USE_BATTLE = 2;
	public static final int CAN_USE_ALL = 3;

	/**
	 * Builds an in-memory item for a one-key action. It has a negative id, fixed icon and grade,
	 * and info text, with no server data behind it.
	 */
	public static Item getOneKeyQuickHP() {
		Item item = new Item();
		item.name = "H\u1ed3i ph\u1ee5c h\u1ebft";
		item.id = ITEM_ID_QUICK_FILL_HP;
		item.bagIcon = 17;
		item.grade = 1;
		item.setInfo("T\u1ef1 d\u00f9ng thu\u1ed1c h\u1ed3i ph\u1ee5c h\u1ed3i HP.");
		return item;
	}
	
	public static Item getOneKeySpriteGuide() {
		Item item = new Item();
		item.name = "Tr\u1ee3 Gi\u00fap";
		item.id = ITEM_ID_SPRITE_GUIDE;
		item.bagIcon = 36;
		item.grade = 4;
		item.setInfo("D\u00f9ng tr\u1ee3 Gi\u00fap");
		return item;
	}

	public static Item getOneKeyWorldShop() {
		Item item = new Item();
		item.name = "Shop";
		item.id = ITEM_ID_WORLD_SHOP;
		item.bagIcon = 28;
		item.grade = 4;
		item.setInfo("V\u00e0o shop");
		return item;
	}
	
	/**
	 * True only for odd codes 1 through 9.
	 */
	public static boolean isReplaceInlayGem(short enchantPower) {
		switch (enchantPower) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Returns false for every listed power id, so getpowerValueAdd adds no star bonus to those
	 * ids. Any other id, including 0, returns true.
	 */
	public boolean isAscension(short power) {
		switch (power) {
		case 80:
		case 81:
		case 82:
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 99:
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 121:
		case 131:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
		case 153:
		case 154:
		case 155:
		case 156:
		case 157:
		case 158:
		case 159:
		case 160:
		case 161:
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
		case 176:
		case 177:
		case 179:
		case 180:
		case 181:
		case 182:
		case 183:
		case 184:
		case 185:
		case 186:
			return false;
		default:
			break;
		}
		return true;
	}
	/**
	 * Inclusive id range 41000 to 41008.
	 */
	public boolean isVipTimeItem() {
		return id >= VIP_ITEM_SIGN_START && id <= VIP_TIEM_ITEM_SIGN_START;
	}

	public boolean isVipSignItem() {
		return id >= VIP_ITEM_SIGN_START && id <= VIP_ITEM_SIGN_END;
	}
      /**
       * Builds a colored multi-line list of star-scaled powers and bind powers, using the same
       * muting and bind-hint rules as getDesc. VIP time items get a remaining-time line. The raw
       * info field is appended last, without getInfo's filtering. The changeColor argument is not
       * read.
       */
      public String getVipSignItemInfo(boolean changeColor){
             StringBuffer info=new StringBuffer();
             String bindPowerStr="";
             int color1,color2,color3;
             color1=color2=color3=0x00ff00;
             if (power1 != 0 && powerValue1 != 0) {
			color1 = isNotOKPower(power1) ? 0xb0a67a
			: 0x00ff00;
                     short pValue = getpowerValueAdd(powerValue1 , ascensionStar, star, isBinded() ,isAscension(power1));
			String desc = getPowerDesc(power1 ,pValue);
                     if (!Tool.isNullText(desc)) {
				 info.append(PowerString.makeColorString(desc, color1));
			 	 info.append("\n");
			}
		}
             if (power2 != 0 && powerValue2 != 0) {
			color2 = isNotOKPower(power2) ? 0xb0a67a
			: 0x00ff00;
                     short pValue = getpowerValueAdd(powerValue2 , ascensionStar, star, isBinded() ,isAscension(power2));
			String desc = getPowerDesc(power2 ,pValue);
                     if (!Tool.isNullText(desc)) {
		 	        info.append(PowerString.makeColorString(desc, color2));
			        info.append("\n");
		     }
		}
             if (power3 != 0 && powerValue3 != 0) {
			color3 = isNotOKPower(power3) ? 0xb0a67a
			: 0x00ff00;
                     short pValue = getpowerValueAdd(powerValue3 , ascensionStar, star, isBinded() ,isAscension(power3));
			String desc = getPowerDesc(power3 ,pValue);
                     if (!Tool.isNullText(desc)) {
			       info.append(PowerString.makeColorString(desc, color3));
			       info.append("\n");
                      }
		}
		// Both bind colors reset to green before the binding check, so the colors chosen for
		// powers 1 to 3 do not carry over.
		color1 = color2 = 0x00ff00;
		if (slotPos != 17) {
			if (!isBinded()) {
				color1 = color2 = 0xb0a67a;
				bindPowerStr = "(C\u1ea7n kh\u00f3a)";
			} else {
				bindPowerStr = "(" + GameText.getText(132) + ")";
			}
		}
             if (bindPower1 != 0 && bindPowerValue1 != 0) {
			short pValue = getpowerValueAdd(bindPowerValue1 , ascensionStar, star, isBinded() ,isAscension(bindPower1));
                     String desc= getPowerDesc(bindPower1 ,pValue);
                     if (isNotOKPower(bindPower1)) {
					color1 = 0xb0a67a;
			 }else {
				 desc+=bindPowerStr;
			 }
                     if (!Tool.isNullText(desc)) {
				 info.append(PowerString.makeColorString(desc, color1));
			 	 info.append("\n");
			}
		}
             if (bindPower2 != 0 && bindPowerValue2 != 0) {
			short pValue = getpowerValueAdd(bindPowerValue2 , ascensionStar, star, isBinded() ,isAscension(bindPower2));
                     String desc= getPowerDesc(bindPower2 ,pValue);
                     if (isNotOKPower(bindPower2)) {
					color2 = 0xb0a67a;
			 }else {
				 desc+=bindPowerStr;
			 }
                     if (!Tool.isNullText(desc)) {
				 info.append(PowerString.makeColorString(desc, color2));
			 	 info.append("\n");
			}
		}
             // The time line labels slot 17 as VIP and shows getTimeStr, which is empty once
             // expired.
             if(isVipTimeItem()){
   	         String timeStr = "Th\u1eddi gian t\u00e1c d\u1ee5ng: ";
                 if (slotPos == 17) {
			 timeStr="K\u00ec h\u1ea1n VIP: ";
		 }
                 info.append(PowerString.makeColorString(timeStr+getTimeStr(),0x00ff00));
                 info.append("\n");
             }
             info.append(this.info);
             return info.toString();
      }
}
