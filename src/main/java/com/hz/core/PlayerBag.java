/*
 * Keeps one player's items in a single flat array of slots split into fixed index ranges: worn
 * equipment 0–29, the carried bag 30 up to bagEnd (89), a regular storage from 90 whose length
 * comes from the player's storage count, a VIP storage from 150 and a higher VIP storage from 276,
 * whose ends depend on the highest VIP level that Model reports. Moves between the bag and a
 * storage call addItem, which asks nextFreePos for a slot (an existing stack with room first, else
 * the first empty slot), and clear the source slot only when the returned index falls in the
 * target range. Equipping and unequipping rearrange slots through swapItem, which keeps each
 * Item's slotPos equal to its array index. The remaining methods scan one range to count, filter,
 * sum or reset items.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.main.GameWorld;

import java.util.Vector;

/**
 * Synchronized methods and synchronized blocks lock on the bag instance, so moves on one bag run
 * one at a time; the plain getters, scans and static helpers take no lock.
 */
public class PlayerBag {
    /** dur change type */
    public static final byte DUR_CHANGE_TYPE_POINT = 1;
    /**
     * With the percent type, changeDurability treats the value as a percentage and computes dur *
     * (100 + value) / 100.
     */
    public static final byte DUR_CHANGE_TYPE_PERCENT = 2;
    /**
     * Points taken from each worn item's durability by handlePlayerDurability when the player is
     * not dead.
     */
    public static final int DUR_DOWN_POINT = 1;
    /**
     * Percent taken on death: an item at 200 durability ends at 200 * 90 / 100 = 180.
     */
    public static final int DEAD_DUR_DOWN = 10;

    /** position type */
    public static final int TYPE_EQUIP_POS = 1;
    /**
     * Position type codes are passed to getStartEndPos, nextFreePos and addItem to pick the slot
     * range to work in.
     */
    public static final int TYPE_BAG_POS = 2;
    public static final int TYPE_STORAGE_POS = 3;
    public static final int TYPE_VIPSTORAGE_POS = 4;
    public static final int TYPE_HIGHT_VIPSTORAGE_POS = 5;
    /**
     * The regular storage starts here; its inclusive end comes from getStorageEnd, not from
     * STORE_END.
     */
    public static final int STORE_START = 90;
    public static final int STORE_END = 150;
    public static final byte MAX_STORE_SIZE = 60;
    /**
     * The VIP storage starts at 150. The *_END constants are exclusive, so getVipStorageEnd
     * subtracts 1 from them; each span matches its MAX_ size, e.g. 252 - 150 = 102.
     */
    public static final int VIPSTORE_START = 150;
    public static final int VIPSTORE_END = 240;
    public static final int VIP7STORE_END = 252;
    public static final int VIP8STORE_END = 264;
    public static final int VIP9STORE_END = 276;
    /**
     * The higher VIP storage starts where the largest VIP storage ends (276), so the two ranges
     * meet without overlapping.
     */
    public static final int HIGHT_VIPSTORE_START = 276;
    /**
     * Each VIP level from 5 to 9 adds 20 slots: 296 - 276 = 20 up to 376 - 276 = 100, matching the
     * MAX_HIGHT_VIP_ sizes.
     */
    public static final int HIGHT_VIP_5_STORE_END = 296;
    public static final int HIGHT_VIP_6_STORE_END = 316;
    public static final int HIGHT_VIP_7_STORE_END = 336;
    public static final int HIGHT_VIP_8_STORE_END = 356;
    public static final int HIGHT_VIP_9_STORE_END = 376;
    public static final byte MAX_HIGHT_VIP_5_STORE_SIZE = 20;
    public static final byte MAX_HIGHT_VIP_6_STORE_SIZE = 40;
    public static final byte MAX_HIGHT_VIP_7_STORE_SIZE = 60;
    public static final byte MAX_HIGHT_VIP_8_STORE_SIZE = 80;
    public static final byte MAX_HIGHT_VIP_9_STORE_SIZE = 100;
    public static final byte MAX_VIPSTORE_SIZE = 90;
    public static final byte MAX_VIP7STORE_SIZE = 102;
    public static final byte MAX_VIP8STORE_SIZE = 114;
    public static final byte MAX_VIP9STORE_SIZE = 126;
    public static final int MAX_BAG_NUM = 2;
    /**
     * Inclusive last bag index: 30 + 2 * 30 - 1 = 89. It is an instance field, so getClone copies
     * it and every bag scan reads it.
     */
    public int bagEnd = EQUIP_POS_END + MAX_BAG_NUM * EACH_BAG_SIZE - 1;
    public static final int EACH_BAG_SIZE = 30;
    public static final int BAG_SIZE = 90;
    /**
     * The bag starts right after the last equipment slot, so BAG_START equals EQUIP_POS_END.
     */
    public static final byte BAG_START = 30;
    public static final byte EQUIP_POS_START = 0;
    /**
     * Exclusive end of the equipment range: slots 0 to 29 hold worn items.
     */
    public static final byte EQUIP_POS_END = EQUIP_POS_START + EACH_BAG_SIZE;

    /**
     * Worn slot numbers are indexes into store; getEquipPosByType maps an item type to its slots
     * and getTypeByEquipPos maps a slot back to its types.
     */
    public static final byte ARMOR_NECKLACE_POS = 0; // 0 项链
    public static final byte PET_POS = 1; // 1 宠物
    public static final byte ARMOR_FASHION_POS = 3; // 3 时装,装饰
    public static final byte ARMOR_RING_LEFT_POS = 2; // 2 左戒
    public static final byte ARMOR_BACK_POS = 4; // 4 披风
    public static final byte ARMOR_CLOTHES_POS = 5; // 5 衣服
    public static final byte ARMOR_HEAD_POS = 7; // 7 头部
    public static final byte ARMOR_HAND_POS = 6; // 6 手套
    public static final byte ARMOR_SHOES_POS = 9; // 9 鞋子
    public static final byte ARMOR_RING_RIGHT_POS = 16; // 16 右戒
    public static final byte ARMOR_SHOULDER_POS = 13; // 13 肩
    public static final byte ARMOR_AMULET_POS = 14; // 14 护身符
    public static final byte ARMOR_TRANSPORT_POS = 15; // 15 传送
    public static final byte ARMOR_WAIST_POS = 11; // 11 腰带
    public static final byte ARMOR_TROUSERS_POS = 12; // 12 裤子
    /**
     * changeDurability and isDestroyEquip skip this slot.
     */
    public static final byte SPIRIT_POS = 17; // 17 斗神之魂
    /**
     * The two hand slots; equipWeapon always puts the new weapon in the left one.
     */
    public static final byte WEAPON_LEFT_POS = 8; // 8 左手
    public static final byte WEAPON_RIGHT_POS = 10; // 10 右手

    /**
     * Flag codes that clearBagAllItemStatus switches on to choose which per-item flag to reset.
     */
    public static final int CLEAR_BAG_SELLING_STATUS = 0;
    public static final int CLEAR_BAG_MAIL_SELECT = 1;
    public static final int CLEAR_BAG_SHOP_LOCKED = 2;
    public static final int CLEAR_BAG_INTEGRAL = 3;
    // 存放所有物品的地方
    public Item[] store = new Item[HIGHT_VIP_9_STORE_END];
    /**
     * Owner whose storage count sets the regular storage size and whose VIP level filters usable
     * items; it stays unset when the constructor receives null.
     */
    Player player;
    int playerID;

    /**
     * The store array comes from the field initializer, sized 376 (HIGHT_VIP_9_STORE_END). It
     * exists even when p is null, because the early return only skips binding the player.
     */
    public PlayerBag(Player p) {
        if (p == null)
            return;

        this.player = p;
    }

    /**
     * Inclusive last VIP storage index, chosen from Model.getPlayerMaxVIP rather than from this
     * bag's player: level 8 gives 263, and any level other than 7, 8 or 9 gives 239.
     */
    public int getVipStorageEnd() {
        byte bVip = Model.getPlayerMaxVIP();
        if (bVip == 7)
            return VIP7STORE_END - 1;
        else if (bVip == 8)
            return VIP8STORE_END - 1;
        else if (bVip == 9)
            return VIP9STORE_END - 1;
        else
            return VIPSTORE_END - 1;
    }

    /**
     * Inclusive last higher VIP storage index: levels 5 to 9 give 295 up to 375. Any other level
     * gives -1, which puts the range end below its start of 276, so position checks fail and range
     * loops run zero times.
     */
    public int getHightVipStorageEnd() {
        byte bVip = Model.getPlayerMaxVIP();
        if (bVip == 5)
            return HIGHT_VIP_5_STORE_END - 1;
        else if (bVip == 6)
            return HIGHT_VIP_6_STORE_END - 1;
        else if (bVip == 7)
            return HIGHT_VIP_7_STORE_END - 1;
        else if (bVip == 8)
            return HIGHT_VIP_8_STORE_END - 1;
        else if (bVip == 9)
            return HIGHT_VIP_9_STORE_END - 1;
        else
            return -1;
    }

    /**
     * A slot is valid only when it is inside the range for the current max VIP level, so slots
     * above that level are rejected even though the array holds them.
     */
    public boolean isValidVipStoragePos(int pos) {
        if (pos >= VIPSTORE_START && pos <= getVipStorageEnd()) {
            return true;
        }
        return false;
    }

    public boolean isValidHightVipStoragePos(int pos) {
        if (pos >= HIGHT_VIPSTORE_START && pos <= getHightVipStorageEnd()) {
            return true;
        }
        return false;
    }

    /**
     * The storage size is read live from the player's numStroe field on every call, so the storage
     * range follows that field.
     */
    public int getStorageNum() {
        return player.numStroe;
    }

    /**
     * Inclusive last storage index: a count of 20 gives 109. A count of 0 gives 89, an empty
     * range.
     */
    public int getStorageEnd() {
        return STORE_START + getStorageNum() - 1;

    }

    public boolean isValidStoragePos(int pos) {
        if (pos >= STORE_START && pos <= getStorageEnd()) {
            return true;
        }
        return false;
    }

    /**
     * Reports false at the first empty storage slot. An empty range (storage count 0) never finds
     * one, so it counts as full.
     */
    public boolean isStorageFull() {
        int[] pos = getStartEndPos(TYPE_STORAGE_POS);
        if (pos != null) {
            for (int i = pos[0]; i <= pos[1]; i++) {
                if (getItem(i) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Moves a bag item into regular storage, either into an empty slot or merged into a matching
     * stack. The source slot is cleared in both cases, so after a merge the passed Item object is
     * no longer stored anywhere.
     */
    public boolean putItemByStorage(Item item) {
        if (item != null) {
            // The source slot is read before addStorageItem runs, because placing the item into an
            // empty slot rewrites item.slotPos to the destination.
            short srcPos = item.slotPos;
            if (isValidBagPos(srcPos)) {
                // Negative error codes from addItem fall outside the storage range, so the check
                // below rejects them and the bag slot stays untouched.
                int destPos = addStorageItem(item);

                if (isValidStoragePos((short) destPos)) {
                    store[srcPos] = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same flow as putItemByStorage, but the target is the VIP storage range, whose end depends on
     * the max VIP level.
     */
    public boolean putItemByVIPStorage(Item item) {
        if (item != null) {
            short srcPos = item.slotPos;
            if (isValidBagPos(srcPos)) {
                int destPos = addVIPStorageItem(item);

                if (isValidVipStoragePos((short) destPos)) {
                    store[srcPos] = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same flow for the higher VIP storage. Below VIP level 5 that range is empty, so every call
     * returns false.
     */
    public boolean putItemByHightVIPStorage(Item item) {
        if (item != null) {
            short srcPos = item.slotPos;
            if (isValidBagPos(srcPos)) {
                int destPos = addHightVIPStorageItem(item);

                if (isValidHightVipStoragePos((short) destPos)) {
                    store[srcPos] = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reverse move from regular storage into the bag through addItem; the storage slot is cleared
     * only when the destination is a bag index.
     */
    public boolean getItemByStorage(Item item) {
        if (item != null) {
            short srcPos = item.slotPos;
            if (isValidStoragePos(srcPos)) {
                int destPos = addItem(item);
                if (isValidBagPos((short) destPos)) {
                    store[srcPos] = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reverse move from VIP storage into the bag, following the same validate, add, clear order.
     */
    public boolean getItemByVIPStorage(Item item) {
        if (item != null) {
            short srcPos = item.slotPos;
            if (isValidVipStoragePos(srcPos)) {
                int destPos = addItem(item);
                if (isValidBagPos((short) destPos)) {
                    store[srcPos] = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reverse move from higher VIP storage into the bag.
     */
    public boolean getItemByHightVIPStorage(Item item) {
        if (item != null) {
            short srcPos = item.slotPos;
            if (isValidHightVipStoragePos(srcPos)) {
                int destPos = addItem(item);
                if (isValidBagPos((short) destPos)) {
                    store[srcPos] = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears only the slots the current storage count covers; slots beyond it keep their contents.
     */
    public void clearStorageItem() {
        this.clearItem(STORE_START, getStorageEnd());
    }

    public void clearVipStorageItem() {
        this.clearItem(VIPSTORE_START, getVipStorageEnd());
    }

    public void clearHightVipStorageItem() {
        this.clearItem(HIGHT_VIPSTORE_START, getHightVipStorageEnd());
    }

    /**
     * Empties both worn equipment and bag, slots 0 through 89.
     */
    public void clearEquipAndBagItem() {
        this.clearItem(0, bagEnd);
    }

    /**
     * Both bounds are inclusive. When end is below start, as with the -1 from
     * getHightVipStorageEnd, nothing is cleared.
     */
    private void clearItem(int start, int end) {
        for (int i = start; i <= end; i++) {
            store[i] = null;
        }
    }

    /**
     * Builds a bag bound to p that holds copies of the worn equipment only; bag and storage slots
     * of the copy stay empty.
     */
    public PlayerBag getClone(Player p) {
        PlayerBag copy = new PlayerBag(p);
        this.setPlayerBagData(copy);

        return copy;
    }

    private void setPlayerBagData(PlayerBag copy) {
        copy.bagEnd = this.bagEnd;

        if (this.store != null) {
            Item src, dest;
            // The loop stops at BAG_START, so only equipment slots 0 to 29 are copied.
            for (short i = EQUIP_POS_START; i < BAG_START; i++) {
                src = this.getItem(i);
                if (src != null) {
                    // Each item is cloned, given the source's extra data through setVarItemDataTo,
                    // and then placed by setItem at its own slotPos in the copy.
                    dest = (Item) src.clone();
                    src.setVarItemDataTo(dest);
                    copy.setItem(dest);
                }
            }
        }
    }

    /**
     * Places each item from the vector at the slot its slotPos names. Returns 1 even when setItem
     * rejects a null element or an out-of-range slot, because those result codes are ignored.
     */
    public int initBagItem(Vector itemVector) {
        if (store == null)
            return -1;

        if (itemVector == null)
            return -2;

        for (int i = 0; i < itemVector.size(); i++) {
            this.setItem((Item) itemVector.elementAt(i));
        }

        return 1;
    }

    /**
     * Types 1 to 3 are summed over the equipment slots, types 4 to 7 over the two hand slots, and
     * type 8 comes from getItemAtkType. Any other type yields 0.
     */
    public int get(int type) {
        int value = 0;
        switch (type) {
        case 1:
        case 2:
        case 3:
            value = this.get(type, (short) EQUIP_POS_START, (short) EQUIP_POS_END);
            break;
        
        case 4:
        case 5:
        case 6:
        case 7:
            int[] poses = { WEAPON_LEFT_POS, WEAPON_RIGHT_POS };
            value = this.get(type, poses);
            break;
        
        case 8:
            value = this.getItemAtkType();
            break;
        }
        return value;
    }

    /**
     * Returns -1 for an empty or out-of-range slot, which keeps a missing item apart from an item
     * whose value is 0.
     */
    public int get(int type, short pos) {
        return (this.isValidPos(pos) && this.store[pos] != null) ? this.store[pos].get(type) : -1;
    }

    /**
     * A null or empty array gives 0.
     */
    public int get(int type, int[] pos) {
        if (pos != null && pos.length > 0) {
            int value = 0;
            short p;
            for (short i = 0; i < pos.length; i++) {
                p = (short) pos[i];
                value += (this.isValidPos(i) && this.store[p] != null) ? this.store[p].get(type) : 0;
            }

            return value;
        }
        return 0;
    }

    /**
     * endPos is exclusive, so a call with 0 and 30 covers equipment slots 0 to 29.
     */
    public int get(int type, short startPos, short endPos) {
        int value = 0;
        for (short i = startPos; i < endPos; i++) {
            value += (this.isValidPos(i) && this.store[i] != null) ? this.store[i].get(type) : 0;
        }

        return value;
    }

    /**
     * Takes the left hand's type-8 value and falls back to the right hand when the left returns
     * -1; when both return -1 the result is 0.
     */
    public int getItemAtkType() {
        int value = get(8, WEAPON_LEFT_POS);

        if (value == -1) {
            value = get(8, WEAPON_RIGHT_POS);
            if (value == -1) {
                value = 0;
            }
        }

        return value;
    }

    /**
     * A non-positive cdType returns 0 without scanning. Otherwise the getPowerValue results of the
     * 30 equipment slots are summed.
     */
    public int getEquipPowerValue(int cdType) {
        if (cdType <= 0) {
            return 0;
        }

        int val = 0;
        Item eb;

        for (short i = 0; i < EQUIP_POS_END; i++) {
            eb = store[i];

            if (eb != null) {
                val += eb.getPowerValue(cdType);
            }
        }

        return val;
    }

    /**
     * Counts worn items whose get(10) equals subType; a non-positive subType returns 0.
     */
    public int getEquipItemSetNum(int subType) {
        if (subType <= 0) {
            return 0;
        }

        int num = 0;
        Item ebFather = null;
        for (short i = 0; i < EQUIP_POS_END; i++) {
            ebFather = store[i];

            if (ebFather != null && ebFather.get(10) == subType) {
                num++;
            }
        }

        return num;
    }

    /**
     * Moves the item's whole quantity. Like the storage and bag variants below, it returns a slot
     * index or a negative code from the three-argument addItem.
     */
    private synchronized int addVIPStorageItem(Item item) {
        if (item == null)
            return -1;

        return this.addItem(TYPE_VIPSTORAGE_POS, item, item.quantity);
    }

    private synchronized int addHightVIPStorageItem(Item item) {
        if (item == null)
            return -1;

        return this.addItem(TYPE_HIGHT_VIPSTORAGE_POS, item, item.quantity);
    }

    private synchronized int addStorageItem(Item item) {
        if (item == null)
            return -1;

        return this.addItem(TYPE_STORAGE_POS, item, item.quantity);
    }

    /**
     * Adds the item's whole quantity to the bag range.
     */
    public synchronized int addItem(Item item) {
        if (item == null)
            return -1;

        return this.addItem(item, item.quantity);
    }

    public synchronized int addItem(Item item, short quantity) {
        return this.addItem(TYPE_BAG_POS, item, quantity);
    }

    /**
     * Error codes: -1 null item, -2 non-positive quantity, -3 stackable quantity over stackNum, -4
     * no slot, -5 non-stackable item meeting an occupied slot, -6 stack overflow. Otherwise it
     * returns the slot used. Example: a stack of 15 with stackNum 20 plus 5 more becomes 20 at the
     * existing slot, and the incoming Item object is not stored.
     */
    private synchronized int addItem(int type, Item item, short quantity) {
        if (item == null)
            return -1;
        if (quantity <= 0)
            return -2;
        if (item.isStackable() && quantity > item.stackNum)
            return -3;

        // A -1 from nextFreePos stays -1 after the short cast, so isValidPos rejects it and the
        // call returns -4.
        short pos = (short) this.nextFreePos(type, item, quantity, true);
        if (!isValidPos(pos)) {
            return -4;
        } else if (this.store[pos] != null) {
            if (item.isStackable()) {
                if (this.store[pos].quantity + quantity > this.store[pos].stackNum)
                    return -6;

                this.store[pos].quantity += quantity;
            } else {
                return -5;
            }
        } else {
            // Non-stackable items are stored with quantity 1 whatever count was passed, and
            // slotPos is set so it matches the array index.
            item.quantity = (item.isStackable() ? quantity : 1);
            item.slotPos = pos;
            this.store[pos] = item;
        }

        return pos;
    }

    /**
     * Returns an inclusive {start, end} pair. An unknown type keeps both at 0, which is the single
     * slot 0.
     */
    public int[] getStartEndPos(int type) {
        int start = 0;
        int end = 0;

        switch (type) {
        case TYPE_EQUIP_POS:
            start = EQUIP_POS_START;
            end = EQUIP_POS_END - 1;
            break;

        case TYPE_STORAGE_POS:
            start = STORE_START;
            end = getStorageEnd();
            break;

        case TYPE_VIPSTORAGE_POS:
            start = VIPSTORE_START;
            end = getVipStorageEnd();
            break;
        case TYPE_HIGHT_VIPSTORAGE_POS:
            start = HIGHT_VIPSTORE_START;
            end = getHightVipStorageEnd();
            break;
        case TYPE_BAG_POS:
            start = BAG_START;
            end = bagEnd;
            break;
        }
        return new int[] { start, end };
    }

    /**
     * For stackable items it returns the first slot in range with the same id, not shop-locked,
     * and room for num. Example: stackNum 99, slots holding 95 and 40 of the id, num 10 gives the
     * second slot. With no match it returns the first empty slot, but only when isStoreEmptyPos is
     * true; otherwise -1.
     */
    public int nextFreePos(int type, Item item, int num, boolean isStoreEmptyPos) {
        int pos = -1;

        if (item == null)
            return pos;

        int[] startEndPos = getStartEndPos(type);
        short start = (short) startEndPos[0];
        short end = (short) startEndPos[1];

        if (item.isStackable()) {
            for (short i = start; i <= end; i++) {
                if (this.isValidPos(i) && this.store[i] != null && !this.store[i].isShopLocked()
                        && this.store[i].id == item.id && this.store[i].quantity + num <= this.store[i].stackNum) {

                    pos = i;
                    return pos;
                }
            }
        }

        // pos is still -1 at this point, because a stack match returns straight from the loop.
        if (!this.isValidPos(pos) && isStoreEmptyPos) {
            pos = nextFreePos(type);
        }

        return pos;
    }

    public int nextFreePos(int type) {
        int[] startEndPos = getStartEndPos(type);
        return findFreePos(startEndPos[0], startEndPos[1]);
    }

    /**
     * Scans start to end inclusive and returns -1 when no empty slot exists.
     */
    public int findFreePos(int start, int end) {
        for (int i = start; i <= end; i++) {
            if (this.isValidPos(i) && this.store[i] == null)
                return i;
        }

        return -1;
    }

    /**
     * Counts empty slots in the bag range only; equipment and storage are not included.
     */
    public short countFreePos() {
        short count = 0;
        for (short i = BAG_START; i <= bagEnd; i++) {
            if (this.store[i] == null) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts listed slots that are valid and hold an item; a null array gives 0.
     */
    public short countUsedSlot(short[] pos) {
        if (pos != null) {
            short count = 0;
            short p;
            for (short i = 0; i < pos.length; i++) {
                p = pos[i];
                count += (this.isValidPos(p) && this.store[p] != null) ? 1 : 0;
            }

            return count;
        }
        return 0;
    }

    /**
     * Counts occupied valid slots from start to end, both inclusive.
     */
    public short countUsedSlot(short start, short end) {
        byte count = 0;
        for (short i = start; i <= end; i++) {
            count += (this.isValidPos(i) && this.store[i] != null) ? 1 : 0;
        }

        return count;
    }

    /**
     * Returns -1 to -4 when a check fails and 1 otherwise, including cases where nothing moves.
     * Every slot in equipPos must accept the item type. Weapons go to equipWeapon unless the item
     * is type 24. Otherwise the item takes the first empty candidate slot, or replaces a matching
     * item; as a last resort it takes the first candidate slot. Example: a ring with both ring
     * slots filled replaces the left ring, which moves to the new ring's old bag slot.
     */
    public synchronized int equipItem(short srcPos, byte[] equipPos) {
        if (store == null)
            return -1;

        Item oldEquip, newEquip = this.getItem(srcPos);
        if (newEquip == null)
            return -2;

        if (equipPos == null || equipPos.length <= 0)
            return -3;

        for (int i = 0; i < equipPos.length; i++) {
            if (!this.isValidByEquipTypeAndPos(equipPos[i], newEquip.type)) {
                return -4;
            }
        }

        // True only when a type-24 item is worn in a hand and the new item is a one-hand type; in
        // that case the plain weapon path is skipped so that only a one-hand weapon gets replaced.
        boolean isOneHandWeapon = (isHaveEquipOneHandHand() > 0 && isOneHandWeaponType(newEquip.type));
        // Hand candidates are handled by equipWeapon when the worn weapons differ in type or the
        // new one is two-handed. Type 24 returns 1 here with nothing moved.
        if (!isOneHandWeapon && isValidWeaponPos(equipPos[0])) {
            if (isSameWeaponType(newEquip.type) < 0 || isTwoHandWeaponType(newEquip.type)) {
                if (newEquip.type != 24)
                    equipWeapon(newEquip.slotPos);
                return 1;
            }
        }

        // Each candidate slot is checked in order: an empty slot wins at once, and otherwise only
        // a like-for-like replacement is allowed.
        for (int i = 0; i < equipPos.length; i++) {
            if (isValidEquipPos((short) equipPos[i])) {
                if (store[equipPos[i]] == null) {
                    // 目标位置和佩戴位置 交换 ，此时目标位上的equip 为 null
                    this.swapItem((short) equipPos[i], newEquip.slotPos);
                    return 1;
                } else if (newEquip.type == 24) {
                    oldEquip = store[equipPos[i]];
                    if (oldEquip.type == 24) {
                        this.swapItem((short) equipPos[i], newEquip.slotPos);
                        return 1;
                    }
                } else if (isOneHandWeapon) {
                    oldEquip = store[equipPos[i]];
                    if (isOneHandWeaponType(oldEquip.type)) {
                        this.swapItem((short) equipPos[i], newEquip.slotPos);
                        return 1;
                    }
                }
            } else {
                return 1;
            }
        }

        // 没有找到可替换的位置时，替换第一个位置
        if (newEquip.type != 24 && !isOneHandWeapon) {
            // The displaced item moves into the new item's bag slot. Type 24 and the one-hand case
            // skip this step, so they change nothing when no slot matched.
            this.swapItem((short) equipPos[0], newEquip.slotPos);
        }

        return 1;
    }

    /**
     * Returns -23 for an empty slot. Otherwise the candidate slots come from the item type; an
     * unmapped type gives null slots, and equipItem then returns -3.
     */
    public synchronized int equipItem(short srcPos) {
        Item equip = getItem(srcPos);

        if (equip == null) {
            return -23;
        }

        byte[] pos = getEquipPosByType(equip.type);

        return equipItem(srcPos, pos);
    }

    /**
     * Puts the weapon at srcPos into the left hand. With two weapons worn, one free bag slot is
     * needed (-11 otherwise): the old left weapon goes to srcPos and the right weapon to a free
     * slot, and if that second swap fails the first is undone. With one weapon worn, it is first
     * moved to the left, so it ends up at srcPos and the right hand is empty.
     */
    private final int equipWeapon(short srcPos) {
        byte type;
        int code = 1;
        short destPos, leftPos = WEAPON_LEFT_POS, RightPos = WEAPON_RIGHT_POS;

        type = (byte) countUsedSlot(new short[] { leftPos, RightPos });
        if (type == 2) {
            // With both hands full, only the right weapon needs a fresh bag slot, hence 2 - 1 = 1.
            if (countFreePos() < type - 1) {
                return -11;
            }
            destPos = (short) nextFreePos(TYPE_BAG_POS);

            if (!isValidBagPos(destPos))
                ;

            // 换装 左手和 要装备的物品
            if (swapItem(leftPos, srcPos) != 1)
                return -12;
            // 换装右手和1个空格
            if (swapItem(RightPos, destPos) != 1) {
                // 右手换装失败，恢复换装
                swapItem(srcPos, leftPos);
                return -13;
            }

        } else if (type == 1) {
            // 右手有物品，先换到左手
            if (store[RightPos] != null) {
                // Moving a lone right-hand weapon to the left first makes the next swap send it
                // back into the bag slot at srcPos.
                if (swapItem(leftPos, RightPos) != 1)
                    code = -14;
            }
            // 换装，如果是第一次也是换到左手
            if (swapItem(leftPos, srcPos) != 1)
                code = -15;
        } else if (type == 0) {
            // Both hands are empty, so the swap leaves srcPos empty.
            if (swapItem(leftPos, srcPos) != 1)
                code = -16;
        }

        return code;
    }

    /**
     * Types 13, 15, 21 and 35 count as one-hand weapons.
     */
    public static boolean isOneHandWeaponType(int type) {
        if (type == 13 || type == 15 
                || type  == 21  ||  type == 35 ) {
            return true;
        }
        return false;
    }

    /**
     * Returns the hand slot (8 or 10) that holds a type-24 item, checking left first, or -1 when
     * neither does. Callers test the result with > 0, which both hand slots pass.
     */
    private int isHaveEquipOneHandHand() {
        int pos = -1;
        if (store[WEAPON_LEFT_POS] != null && store[WEAPON_LEFT_POS].type == 24) {
            pos = WEAPON_LEFT_POS;
        } else if (store[WEAPON_RIGHT_POS] != null && store[WEAPON_RIGHT_POS].type == 24) {
            pos = WEAPON_RIGHT_POS;
        }

        return pos;
    }

    /**
     * Result codes: -2 no store. For type 24: 3 when one hand holds a one-hand weapon and the
     * other is empty or type 24, else -5; with both hands empty that gives -5. For other types: -3
     * or -4 when the left or right hand holds a different type, 2 when both are empty, 1 when
     * every worn weapon has the same type.
     */
    public byte isSameWeaponType(byte type) {
        byte code = 3;

        if (store == null)
            return -2;

        if (type == 24) {
            byte leftType = (byte) (store[WEAPON_LEFT_POS] != null ? store[WEAPON_LEFT_POS].type : -1);
            byte rightType = (byte) (store[WEAPON_RIGHT_POS] != null ? store[WEAPON_RIGHT_POS].type : -1);

            if (!isOneHandWeaponType(leftType) || (rightType != -1 && rightType != 24)) {
                if (isOneHandWeaponType(rightType) && (leftType == -1 || leftType == 24)) {
                    code = 3;
                } else {
                    code = -5;
                }
            }
        } else if (store[WEAPON_LEFT_POS] != null && type != store[WEAPON_LEFT_POS].type) {
            code = -3;
        } else if (store[WEAPON_RIGHT_POS] != null && type != store[WEAPON_RIGHT_POS].type) {
            code = -4;
        } else if (store[WEAPON_LEFT_POS] == null && store[WEAPON_RIGHT_POS] == null) {
            code = 2;
        } else {
            code = 1;
        }
        return code;
    }

    /**
     * Moves a worn item into the first free bag slot and returns that index. Error codes: -1 null,
     * -2 not in an equipment slot, -3 no free slot. Removing a one-hand weapon while a type-24
     * item is worn needs two free slots (-4 otherwise), moves the type-24 item out too, and
     * returns its slot.
     */
    public synchronized int unequipItem(Item equip) {
        if (equip == null) {
            return -1;
        }

        short equipPos = equip.slotPos;
        if (!isValidEquipPos(equipPos)) {
            return -2;
        }

        short destPos = (short) this.nextFreePos(TYPE_BAG_POS);
        if (destPos < 0) {
            return -3;
        }

        boolean isOneHandWeapon = false;
        int oneHandPos = isHaveEquipOneHandHand();
        // oneHandPos is either a hand slot or -1, so > 0 means a type-24 item is worn.
        if (isOneHandWeaponType(equip.type) && oneHandPos > 0) {
            isOneHandWeapon = true;
        }

        if (isOneHandWeapon && this.countFreePos() < 2) {
            return -4;
        }

        this.swapItem(equipPos, destPos);

        if (isOneHandWeapon) {
            destPos = (short) this.nextFreePos(TYPE_BAG_POS);
            if (isValidBagPos(destPos)) {
                // The second nextFreePos call runs after the first swap has filled a slot, so the
                // type-24 item gets a different free slot.
                this.swapItem((short) (byte) oneHandPos, destPos);
            }
        }
        return destPos;
    }

    /**
     * Returns null for indexes outside the array instead of throwing.
     */
    public Item getItem(int pos) {
        return (this.store != null && this.isValidPos((short) pos)) ? this.store[pos] : null;
    }

    /**
     * Returns an item only for indexes 30 to 89.
     */
    public Item getBagItemBySlotPos(short pos) {
        return (this.isValidBagPos(pos)) ? getItem(pos) : null;
    }

    public int setItem(Item item) {
        return (item == null) ? -1 : this.setItem(item, item.slotPos);
    }

    /**
     * Overwrites whatever occupies the slot and rewrites slotPos so the item and the array agree.
     * Returns 1 on success and -1 to -3 for no store, null item or an out-of-range slot.
     */
    public int setItem(Item item, short slotPos) {
        if (store == null)
            return -1;

        if (item == null)
            return -2;

        if (!isValidPos(slotPos))
            return -3;

        item.slotPos = slotPos;
        store[slotPos] = item;
        return 1;
    }

    /**
     * Returns -1 for an invalid index and -2 for an already empty slot; otherwise the slot is
     * cleared and 1 returned.
     */
    public synchronized int removeItem(short pos) {
        if (!isValidPos(pos))
            return -1;

        if (getItem(pos) == null)
            return -2;

        store[pos] = null;
        return 1;
    }

    /**
     * Works on any valid slot, not only the bag. num must be between 0 and the quantity: -3 empty
     * slot, -4 too many, -5 negative. Removing 5 from a stack of 5 clears the slot.
     */
    public synchronized int removeBagItemByPos(short slotPos, int num) {
        Item item = getItem(slotPos);
        if (item == null) {
            return -3;
        } else if (num > item.quantity) {
            return -4;
        } else if (num < 0) {
            return -5;
        }

        item.quantity -= (short) num;

        if (item.quantity <= 0) {
            this.store[slotPos] = null;
        }
        return 1;
    }

    /**
     * Checks the bag total first, so nothing is removed when it falls short (-1). It then takes
     * from the highest bag index down. Example: 3 in slot 40 and 4 in slot 85, removing 6 clears
     * slot 85 and leaves 1 in slot 40.
     */
    public int removeBagItemByNum(int id, int num) {
        int result = -1;
        synchronized (this) {
            int itemNum = this.getItemNumByID(id);
            if (itemNum >= num) {
                for (int i = this.bagEnd; i >= EQUIP_POS_END; i--) {
                    Item item = this.getItem(i);
                    if (item != null && item.id == id) {
                        if (item.quantity > num) {
                            item.quantity -= num;
                            result = 1;
                            break;
                        } else if (item.quantity == num) {
                            store[i] = null;
                            result = 1;
                            break;
                        } else {
                            num -= item.quantity;
                            store[i] = null;
                        }
                    }
                }
            }
        }
        return result;
    }

    /*
     * 获取技能包物品列表
     */
    public Vector getCanUsePetItemList() {
        // Lists operable bag items for which isPetCanUseItem holds, in slot order; returns null
        // only when store is null.
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item petItem;
        for (int i = BAG_START; i <= bagEnd; i++) {
            petItem = this.store[i];

            if (petItem != null) {
                if (!petItem.isNotOperate()) {
                    if (petItem.isPetCanUseItem()) {
                        v.addElement(petItem);
                    }
                }
            }
        }

        return v;
    }

    /*
     * 获取技能包物品列表
     */
    public Vector getCanUsePetItemList2() {
        // Same bag scan as getCanUsePetItemList, filtered by isPetCanUseItem2 instead.
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item petItem;
        for (int i = BAG_START; i <= bagEnd; i++) {
            petItem = this.store[i];

            if (petItem != null) {
                if (!petItem.isNotOperate()) {
                    if (petItem.isPetCanUseItem2()) {
                        v.addElement(petItem);
                    }
                }
            }
        }

        return v;
    }

    public Vector getPetItemReset1() {
        // Operable bag items for which isPetReset1 holds, in slot order.
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item petItem;
        for (int i = BAG_START; i <= bagEnd; i++) {
            petItem = this.store[i];

            if (petItem != null) {
                if (!petItem.isNotOperate()) {
                    if (petItem.isPetReset1()) {
                        v.addElement(petItem);
                    }
                }
            }
        }

        return v;
    }

    public Vector getPetItemReset2() {
        // Operable bag items for which isPetReset2 holds, in slot order.
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item petItem;
        for (int i = BAG_START; i <= bagEnd; i++) {
            petItem = this.store[i];

            if (petItem != null) {
                if (!petItem.isNotOperate()) {
                    if (petItem.isPetReset2()) {
                        v.addElement(petItem);
                    }
                }
            }
        }

        return v;
    }

    public Vector getPetAgeItem() {
        // Operable bag items for which isPetAgeItem holds, in slot order.
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item item;
        for (int i = BAG_START; i <= bagEnd; i++) {
            item = this.store[i];

            if (item != null) {
                if (!item.isNotOperate()) {
                    if (item.isPetAgeItem()) {
                        v.addElement(item);
                    }
                }
            }
        }

        return v;
    }

    /*
     * 获取技能包物品列表
     */
    public Vector getPetItemAddSkillList() {
        // Operable bag items for which isPetAddSkill holds, in slot order.
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item petItem;
        for (int i = BAG_START; i <= bagEnd; i++) {
            petItem = this.store[i];

            if (petItem != null) {
                if (!petItem.isNotOperate()) {
                    if (petItem.isPetAddSkill()) {
                        v.addElement(petItem);
                    }
                }
            }
        }

        return v;
    }

    /**
     * Totals the quantity of item id 40020 in the bag of GameWorld.myPlayer, not of any given bag;
     * returns 0 when that player or bag is missing.
     */
    public static int getMyBagPetItemAddSkillNum() {
        Player p = GameWorld.myPlayer;
        if (p != null) {
            PlayerBag bag = p.bag;
            if (bag != null) {
                return bag.getItemNumByID(40020);
            }
        }

        return 0;
    }

    /**
     * Lists operable bag items usable in the given position context. Items whose checks fail are
     * skipped: pet items, items above the player's VIP level, the listed power1 codes, color
     * boxes, upgrade intensify scrolls, VIP items while the player's VIP has expired, and items
     * for which isCanUse(posType) is false.
     */
    public Vector getCanUseItemList(int posType) {
        if (this.store == null) {
            return null;
        }

        Vector v = new Vector();

        Item item;
        for (int i = BAG_START; i <= bagEnd; i++) {
            item = this.store[i];
            if (item != null) {
                if (!item.isNotOperate()) {
                    if (item.isPetCanUseItem()) {
                        continue;
                    }

                    // Reads the bound player, so a bag built with a null player cannot run this
                    // filter.
                    if (item.vipLevelReq > player.getVipLevel()) {
                        continue;
                    }

                    // 以下功能的物品不在此列出
                    if (179 == item.power1) {
                        continue;
                    }

                    // Each power1 code is matched against power1 only, not power2.
                    if (180 == item.power1) {
                        continue;
                    }

                    if (181 == item.power1) {
                        continue;
                    }

                    if (182 == item.power1) {
                        continue;
                    }

                    if (185 == item.power1) {
                        continue;
                    }

                    if (item.isColorBox()) {
                        continue;
                    }

                    if (item.isUpgradeIntensifyScroll()) {
                        continue;
                    }

                    // vip过期后vip物品不能使用
                    if (item.isVipItem() && player.getVipLevel() > 0 && GameWorld.isVipOverDue(player)) {
                        continue;
                    }

                    // The final check depends on the context code the caller passes in.
                    if (!item.isCanUse(posType)){
                        continue;
                    }

                    v.addElement(item);
                }
            }
        }

        return v;
    }

    /**
     * Lists operable type-30 bag items. When the equipment is attack-broken or has attachDone of 0
     * or less, every type-30 item qualifies; otherwise only items whose power1 equals the
     * equipment's attachPower. Returns null when the equipment or store is null.
     */
    public Vector getAttachGemItemList(Item equip) {
        if (store == null || equip == null) {
            return null;
        }
        Vector v = new Vector();
        Item item;
        for (int i = BAG_START; i <= bagEnd; i++) {
            item = this.store[i];
            if (item == null || item.isNotOperate()) {
                continue;
            }

            if (item.type == 30) {
                if (equip.isAttackBroken()
                    || equip.attachDone <= 0 || (equip.attachPower == item.power1)) {
                    v.addElement(item);
                }
            }
        }

        return v;
    }

    /**
     * Lists operable type-30 bag items whose power1 passes Item.isReplaceInlayGem and whose
     * powerValue1 is not 1.
     */
    public Vector getCanChangeAttachGemItemList(Item equip) {
        if (store == null || equip == null) {
            return null;
        }
        Vector v = new Vector();
        Item item;
        for (int i = BAG_START; i <= bagEnd; i++) {
            item = this.store[i];
            if (item == null || item.isNotOperate()) {
                continue;
            }

            if (item.type == 30) {
                if (Item.isReplaceInlayGem(item.power1) && item.powerValue1 != 1)
                    v.addElement(item);
            }
        }

        return v;
    }

    /**
     * @param bag
     * @param equipSubType
     * @return null 或 Item
     */
    
    public static Item getCompareEquip(PlayerBag bag, byte equipSubType) {
        // Returns the first worn item in the slots that getEquipPosByType gives for the type. For
        // type 24 a worn item of another type does not count, so a type-24 query can return null
        // while a hand is occupied.
        if (bag == null)
            return null;

        byte[] pos = getEquipPosByType(equipSubType);
        if (pos == null) {
            return null;
        }

        for (short j = 0; j < pos.length; j++) {
            byte equPos = pos[j];
            if (isValidEquipPos((short) equPos)) {
                Item equip = bag.getItem(equPos);
                if (equip == null) {
                    continue;
                }

                if (equipSubType == 24 && equip.type != equipSubType) {
                    continue;
                }
                return equip;
            }
        }

        return null;
    }

    /**
     * Inverse of getEquipPosByType: returns the item type codes, as Byte, that a slot accepts.
     * Both ring slots give 9 and both hand slots give the 15 weapon types; unmapped slots such as
     * SPIRIT_POS give an empty vector.
     */
    public static Vector getTypeByEquipPos(byte pos) {
        Vector vec = new Vector();
        switch (pos) {
        case ARMOR_NECKLACE_POS: // 项链
            vec.addElement(new Byte((byte) 8));
            break;

        case PET_POS: // 宠物
            vec.addElement(new Byte((byte) 32));
            break;

        case ARMOR_FASHION_POS: // 时装
            vec.addElement(new Byte((byte) 12));
            break;

        case ARMOR_RING_LEFT_POS: // 戒指
        case ARMOR_RING_RIGHT_POS:
            vec.addElement(new Byte((byte) 9));
            break;

        case ARMOR_BACK_POS: // 披风
            vec.addElement(new Byte((byte) 5));
            break;

        case ARMOR_CLOTHES_POS: // 衣服
            vec.addElement(new Byte((byte) 1));
            break;

        case ARMOR_HAND_POS: // 手套
            vec.addElement(new Byte((byte) 7));
            break;

        case ARMOR_HEAD_POS: // 头部
            vec.addElement(new Byte((byte) 0));
            break;

        case ARMOR_SHOES_POS: // 鞋子
            vec.addElement(new Byte((byte) 6));
            break;

        case ARMOR_SHOULDER_POS: // 肩
            vec.addElement(new Byte((byte) 3));
            break;

        case ARMOR_AMULET_POS: // 护身符
            vec.addElement(new Byte((byte) 10));
            break;

        case ARMOR_TRANSPORT_POS: // 传送
            vec.addElement(new Byte((byte) 11));
            break;

        case ARMOR_WAIST_POS: // 腰带
            vec.addElement(new Byte((byte) 4));
            break;

        case ARMOR_TROUSERS_POS: // 裤子
            vec.addElement(new Byte((byte) 2));
            break;

        case WEAPON_LEFT_POS:
        case WEAPON_RIGHT_POS: // 武器
            vec.addElement(new Byte((byte) 13));
            vec.addElement(new Byte((byte) 14));
            vec.addElement(new Byte((byte) 15));
            vec.addElement(new Byte((byte) 16));
            vec.addElement(new Byte((byte) 17));
            vec.addElement(new Byte((byte) 18));
            vec.addElement(new Byte((byte) 19));
            vec.addElement(new Byte((byte) 20));
            vec.addElement(new Byte((byte) 21));
            vec.addElement(new Byte((byte) 22));
            vec.addElement(new Byte((byte) 23));
            vec.addElement(new Byte((byte) 24));
            vec.addElement(new Byte((byte) 34));
            vec.addElement(new Byte((byte) 35));
            vec.addElement(new Byte((byte) 36));
            break;

        }

        return vec;
    }

    /**
     * Returns the slots an item type may occupy: two for rings and weapons, one for the other
     * mapped types, and null for unmapped types such as 30. A null result makes equipItem return
     * -3.
     */
    public static byte[] getEquipPosByType(byte type) {
        byte[] pos = null;
        switch (type) {
        case 8: // 项链
            pos = new byte[] { ARMOR_NECKLACE_POS };
            break;

        case 12: // 时装
            pos = new byte[] { ARMOR_FASHION_POS };
            break;

        case 9: // 戒指
            pos = new byte[] { ARMOR_RING_LEFT_POS, ARMOR_RING_RIGHT_POS };
            break;

        case 5: // 披风
            pos = new byte[] { ARMOR_BACK_POS };
            break;

        case 1: // 衣服
            pos = new byte[] { ARMOR_CLOTHES_POS };
            break;

        case 7: // 手套
            pos = new byte[] { ARMOR_HAND_POS };
            break;

        case 0: // 头盔
            pos = new byte[] { ARMOR_HEAD_POS };
            break;

        case 6: // 鞋子
            pos = new byte[] { ARMOR_SHOES_POS };
            break;

        case 3: // 肩
            pos = new byte[] { ARMOR_SHOULDER_POS };
            break;

        case 10: // 护身符
            pos = new byte[] { ARMOR_AMULET_POS };
            break;

        case 4: // 腰带
            pos = new byte[] { ARMOR_WAIST_POS };
            break;

        case 2: // 裤子
            pos = new byte[] { ARMOR_TROUSERS_POS };
            break;

        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 34:
        case 35:
        case 36:
            pos = new byte[] { WEAPON_LEFT_POS, WEAPON_RIGHT_POS }; // 武器
            break;
        case 11: // 传送
            pos = new byte[] { ARMOR_TRANSPORT_POS };
            break;

        case 32: // 宠物
            pos = new byte[] { PET_POS };
            break;
        }

        return pos;
    }

    /**
     * Swaps any two valid slots, either of which may be empty, and returns 1; -501 or -502 marks
     * an invalid first or second index. An item landing outside the equipment range has durability
     * above durMax clamped down: 120 over a max of 100 becomes 100.
     */
    public synchronized int swapItem(short pos1, short pos2) {
        if (!isValidPos(pos1))
            return -501;

        if (!isValidPos(pos2))
            return -502;

        Item dest1 = this.getItem(pos1);
        Item dest2 = this.getItem(pos2);

        if (dest1 != null) {
            dest1.slotPos = pos2;
            // 目标点为装备栏，不用计算耐久度
            if (!isValidEquipPos(pos2)) {
                if (dest1.durability > dest1.durMax) {
                    dest1.durability = dest1.durMax;
                }
            }
        }
        // Both items were read before either write, so passing the same index twice leaves the
        // slot unchanged.
        store[pos2] = dest1;

        if (dest2 != null) {
            dest2.slotPos = pos1;
            // 目标点为装备栏，不用计算耐久度
            if (!isValidEquipPos(pos1)) {
                if (dest2.durability > dest2.durMax) {
                    dest2.durability = dest2.durMax;
                }
            }
        }
        store[pos1] = dest2;
        return 1;
    }

    /**
     * Scans the bag from the top down and folds each stackable item into the first stack of its
     * id, in slot order, that has room for its whole quantity, clearing the emptied slot. Example:
     * 5 at slot 50 joins 10 at slot 40. When the first match is the item itself, it stays put.
     */
    public int refreshBag() {
        synchronized (this) {
            for (int i = this.bagEnd; i >= BAG_START; i--) {
                Item item = this.getItem(i);
                if (item == null)
                    continue;
                
                if (item.isStackable()) {
                    short pos = (short) this.nextFreePos(TYPE_BAG_POS, item, item.quantity, false);
                    if (isValidBagPos(pos)) {
                        if (this.getItem(pos) == null)
                            continue;

                        if (pos != item.slotPos && this.store[pos].quantity + item.quantity <= this.store[pos].stackNum) {
                            this.store[pos].quantity += item.quantity;
                            this.store[i] = null;
                        }
                    }
                }
            }

            Vector newItemVector = new Vector();
            for (int i = EQUIP_POS_END; i <= this.bagEnd; i++) {
                Item item = this.getItem(i);

                if (item == null) {
                    continue;
                }

                boolean isExistType = false;
                for (int k = 0; k < newItemVector.size(); k++) {
                    Item k_Item = (Item) newItemVector.elementAt(k);
                    if (k_Item == null)
                        return -1;

                    if (canInsertByOrder(new byte[] { item.type, item.grade, item.reqLv }, new byte[] { k_Item.type,
                            k_Item.grade, k_Item.reqLv })) {
                        newItemVector.insertElementAt(item, k);
                        isExistType = true;
                        break;
                    }
                }

                if (!isExistType) {
                    newItemVector.addElement(item);
                }
            }
        }

        return 1;
    }

    /**
     * Compares type, grade and reqLv in that order and returns true when the first differing byte
     * is smaller. Example: {3,1,10} against {3,2,5} gives true. Equal arrays or arrays of
     * different lengths give false.
     */
    private boolean canInsertByOrder(byte[] orderType, byte[] existType) {
        if (orderType.length == existType.length) {
            for (int i = 0; i < orderType.length; i++) {
                if (orderType[i] != existType[i]) {

                    return (orderType[i] < existType[i]);
                }
            }
        }
        return false;
    }

    /**
     * Accepts any index of the store array (0 to 375), whatever range it belongs to.
     */
    public boolean isValidPos(int pos) {
        return (pos >= 0 && pos < store.length) ? true : false;
    }

    /**
     * Bag slots are 30 to bagEnd, both inclusive.
     */
    public boolean isValidBagPos(short pos) {
        if (pos >= EQUIP_POS_END && pos <= this.bagEnd) {
            return true;
        }

        return false;
    }

    /**
     * Equipment slots are 0 to 29.
     */
    public static boolean isValidEquipPos(short pos) {
        if (pos >= 0 && pos < EQUIP_POS_END) {
            return true;
        }

        return false;
    }

    public static boolean isValidWeaponPos(short pos) {
        if (pos == WEAPON_LEFT_POS || pos == WEAPON_RIGHT_POS) {
            return true;
        }

        return false;
    }

    /**
     * Types 14, 16, 18, 19, 20, 22, 23, 34 and 36 count as two-handed; equipItem always sends them
     * to equipWeapon.
     */
    public boolean isTwoHandWeaponType(byte type) {
        if (type == 14
                || type == 16 || type == 18 || type == 19
                || type == 20 || type == 22 
                || type == 34  || type == 23  
                || type == 36   ) {
            return true;
        }
        return false;
    }
   
    /**
     * True only when pos is one of the slots getEquipPosByType lists for the type; an unmapped
     * type matches no slot.
     */
    public boolean isValidByEquipTypeAndPos(byte pos, byte type) {
        byte[] eType = getEquipPosByType(type);
        if (eType != null && eType.length > 0) {
            for (int i = 0; i < eType.length; i++) {
                if (eType[i] == pos) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * isVip here means the player has a VIP level and that VIP has expired. Status bit 64 is
     * cleared on every worn item first, so it stays set only on VIP items while that expiry holds.
     */
    public void checkEquipTimeItem() {
        boolean isVip = (player != null && player.getVipLevel() > 0 && GameWorld.isVipOverDue(player));
        Item eb;
        for (byte i = 0; i < EQUIP_POS_END; i++) {
            eb = this.getItem(i);
            if (eb != null) {
                eb.checkTimeItem();
                
                // vip物品另行过期处理，客户端处理
                eb.setStatusBit(false, 64);
                if (eb.isVipItem() && isVip) {
                    eb.setStatusBit(true, 64);
                }
            }
        }
    }

    /**
     * Only negative values change durability. Point mode adds the value; percent mode scales it
     * with integer division, so 55 with -10 becomes 55 * 90 / 100 = 49. Results are floored at 0.
     * Items already at 0 and SPIRIT_POS are skipped.
     */
    public void changeDurability(int value, byte type) {
        Item eb;
        int dur;
        for (byte i = 0; i < EQUIP_POS_END; i++) {
            eb = this.getItem(i);
            if (eb != null) {
                if (i == PlayerBag.SPIRIT_POS) {
                    continue;
                }
                dur = eb.durability;

                if (dur != 0) {
                    // 耐久度减少
                    if (value < 0) {
                        if (type == DUR_CHANGE_TYPE_POINT) {
                            dur += value;
                        } else if (type == DUR_CHANGE_TYPE_PERCENT) {
                            dur = dur * (100 + value) / 100;
                        }

                        dur = (dur < 0) ? 0 : dur;
                    }
                    eb.durability = (short) dur;
                }
            }
        }
    }

    /**
     * A death takes 10 percent from each worn item's durability; any other call takes 1 point.
     */
    public void handlePlayerDurability(boolean isDead) {

        if (isDead) {
            changeDurability(-DEAD_DUR_DOWN, DUR_CHANGE_TYPE_PERCENT);
        } else {
            changeDurability(-DUR_DOWN_POINT, DUR_CHANGE_TYPE_POINT);
        }
    }

    /**
     * Totals quantities over the bag range only; worn or stored copies are not counted.
     */
    public int getItemNumByID(int id) {
        Item temp;
        int num = 0;
        for (int i = BAG_START; i <= bagEnd; i++) {
            temp = this.getItem(i);
            if (temp == null)
                continue;

            if (temp.id == id) {
                num += temp.quantity;
            }
        }
        return num;
    }

    /**
     * Checks only the worn equipment slots for the id.
     */
    public boolean isEquipItemByIdInEquip(int id) {
        Item temp;
        for (int i = EQUIP_POS_START; i < EQUIP_POS_END; i++) {
            temp = this.getItem(i);
            if (temp == null)
                continue;

            if (temp.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks whether one item still fits by passing it through the first array of the three-argument
     * check.
     */
    public synchronized boolean isBagFull(Item item) {
        return isBagFull(new Item[] { item }, new Item[0]);
    }

    public synchronized boolean isBagFull(Item[] equipForBreak, Item item) {
        return isBagFull(equipForBreak, new Item[] { item });
    }

    /**
     * Tallies the free bag slots needed and reports true when fewer are free. Each first-array
     * entry needs one slot, except a stackable item that an existing bag stack can absorb. The
     * second array adds at most one slot. Example: 2 free slots and three non-stackable
     * first-array items gives true.
     */
    public boolean isBagFull(Item[] equipForBreak, Item[] items) {

        synchronized (this) {
            short freeNum = this.countFreePos();
            short destroy = 0;

            if (equipForBreak != null && equipForBreak.length > 0) {
                for (short i = 0; i < equipForBreak.length; i++) {
                    Item item = equipForBreak[i];
                    if (item == null) {
                        continue;
                    }

                    if (!item.isStackable()) {
                        destroy++;
                    } else {
                        short nextPos = (short) this.nextFreePos(TYPE_BAG_POS, item, item.quantity, false);
                        if (!this.isValidBagPos(nextPos)) {
                            destroy++;
                        }
                    }
                }
            }

            if (items != null && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    Item item = items[i];

                    if (item == null) {
                        continue;
                    }

                    if (!item.isStackable()) {
                        destroy++;
                        // The break caps the second array's contribution at one slot, however many
                        // entries it has.
                        break;
                    }

                    short nextPos = (short) this.nextFreePos(TYPE_BAG_POS, item, item.quantity, false);
                    if (!this.isValidBagPos(nextPos)) {
                        destroy++;
                        break;
                    }
                }
            }

            return freeNum < destroy;
        }
    }

    /**
     * Passes no buffer, so only the boolean result is produced.
     */
    public boolean isDestroyEquip(boolean isContainWillDestroy) {
        return isDestroyEquip(isContainWillDestroy, null);
    }

    /**
     * Scans worn slots except 1 and SPIRIT_POS. With the flag true, only items for which isDestroy
     * holds count; with it false, items for which isWillDestroy holds count too. Every match
     * appends a line with name, durability and max durability when dstr is given, so the scan does
     * not stop at the first match.
     */
    public boolean isDestroyEquip(boolean isContainWillDestroy, StringBuffer dstr) {
        boolean isDestroy = false;
        Item eb;
        for (byte i = 0; i < EQUIP_POS_END; i++) {
            if (i == 1 || i == PlayerBag.SPIRIT_POS) {
                continue;
            }

            eb = this.getItem(i);
            if (eb != null) {
                if (eb.isDestroy()) {
                    if (dstr != null) {
                        dstr.append("\n" + eb.getNameInfo() + "(" + eb.durability + "/" + eb.getDurMax(player) + ")");
                    }
                    isDestroy = true;
                } else if (!isContainWillDestroy && eb.isWillDestroy()) {
                    if (dstr != null) {
                        dstr.append("\n" + eb.getNameInfo() + "(" + eb.durability + "/" + eb.getDurMax(player) + ")");
                    }
                    isDestroy = true;
                }
            }
        }
        return isDestroy;
    }

    /**
     * Totals the quantity of bag items for which isIdentifyScrollItem holds.
     */
    public int getIdentifyScrollNum() {
        Item temp;
        int num = 0;
        for (int i = BAG_START; i <= bagEnd; i++) {
            temp = this.getItem(i);
            if (temp == null)
                continue;

            if (temp.isIdentifyScrollItem()) {
                num += temp.quantity;
            }
        }
        return num;
    }

    /**
     * Totals the quantity of bag items for which isHighIdentifyScrollItem holds.
     */
    public int getHighIdentifyScrollNum() {
        Item temp;
        int num = 0;
        for (int i = BAG_START; i <= bagEnd; i++) {
            temp = this.getItem(i);
            if (temp == null)
                continue;

            if (temp.isHighIdentifyScrollItem()) {
                num += temp.quantity;
            }
        }
        return num;
    }

    /**
     * Totals the quantity of bag items for which isUpgradeIdentifyScrollItem holds.
     */
    public int getUpgradeIdentifyScrollNum() {
        Item temp;
        int num = 0;
        for (int i = BAG_START; i <= bagEnd; i++) {
            temp = this.getItem(i);
            if (temp == null)
                continue;

            if (temp.isUpgradeIdentifyScrollItem()) {
                num += temp.quantity;
            }
        }
        return num;
    }

    /**
     * Collects bag items with a positive getPower1AndPower2(50) value that are usable in context 1
     * or 3, kept in ascending order of that value. Example: values arriving as 30, 10, 20 end up
     * as 10, 20, 30. A new item goes before the first equal or larger value. Returns null when the
     * player or bag is missing.
     */
    public static Vector getQuickHPItemVector(Player p) {
        Vector result = null;
        if (p != null && p.bag != null) {
            PlayerBag pb = p.bag;
            result = new Vector();

            Item temp;
            for (int i = BAG_START; i <= pb.bagEnd; i++) {
                temp = pb.getItem(i);
                if (temp == null)
                    continue;

                int value = temp.getPower1AndPower2(50);
                if (value > 0 && (temp.isCanUse(1) || temp.isCanUse(3))) {
                    if (!result.isEmpty()) {
                        for (int k = 0; k < result.size(); k++) {
                            Item kItem = (Item) result.elementAt(k);
                            if (value <= kItem.getPower1AndPower2(50)) {
                                result.insertElementAt(temp, k);
                                break;
                            } else if (k == result.size() - 1) {
                                result.addElement(temp);
                                break;
                            }
                        }
                    } else {
                        result.insertElementAt(temp, 0);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Lists operable bag items for which isIdentifyItem holds; returns null when the player or bag
     * is missing.
     */
    public static Vector getIdentifyItemVector(Player p) {
        Vector result = null;
        if (p != null && p.bag != null) {
            PlayerBag pb = p.bag;
            result = new Vector();

            Item temp;
            for (int i = BAG_START; i <= pb.bagEnd; i++) {
                temp = pb.getItem(i);
                if (temp == null)
                    continue;

                if (temp.isIdentifyItem() && !temp.isNotOperate()) {
                    result.addElement(temp);
                }
            }
        }

        return result;
    }

    /**
     * Returns every bag item in slot order, or null when the player or bag is missing.
     */
    public static Vector getPagItemVector(Player p) {
        Vector result = null;
        if (p != null && p.bag != null) {
            PlayerBag pb = p.bag;
            result = new Vector();

            Item temp;
            for (int i = BAG_START; i <= pb.bagEnd; i++) {
                temp = pb.getItem(i);
                if (temp == null)
                    continue;
                
                result.addElement(temp);
            }
        }

        return result;
    }

    /**
     * Resets the chosen flag on every bag item. An unknown statusType changes nothing but still
     * returns true; false means the player or bag is missing.
     */
    public static boolean clearBagAllItemStatus(Player p, int statusType) {
        if (p != null && p.bag != null) {
            PlayerBag pb = p.bag;

            Item temp;
            for (int i = BAG_START; i <= pb.bagEnd; i++) {
                temp = pb.getItem(i);
                if (temp == null)
                    continue;

                switch (statusType) {
                case CLEAR_BAG_SELLING_STATUS:
                    temp.setSelling(false);

                    break;
                case CLEAR_BAG_MAIL_SELECT:
                    temp.setMailSelect(false);

                    break;
                case CLEAR_BAG_SHOP_LOCKED:
                    temp.setShopLocked(false);

                    break;
                case CLEAR_BAG_INTEGRAL:
                    temp.setIntegral(false);

                    break;
                }
            }

            return true;
        }
        return false;
    }

    // 获取可佩戴的装备
    public Vector getAllEquip() {
        // The scan runs from slot 0, so worn items appear alongside bag items.
        Vector vec = new Vector();
        Item temp;
        for (int i = 0; i <= this.bagEnd; i++) {
            temp = this.getItem(i);
            if (temp == null)
                continue;

            if (temp.isCanEquip()) {
                vec.addElement(temp);
            }
        }

        return vec;
    }

    /**
     * Covers one slot when equipPos is an equipment slot, and all 30 otherwise. With isRepair true
     * it only sums getRepairCost, counting negative costs as 0. With it false it restores
     * durability to getDurMax and returns 0. Returns -1 when the player or bag is missing.
     */
    public static int repairEquip(Player p, short equipPos, boolean isRepair) {
        int cost = -1;
        if (p != null && p.bag != null) {
            PlayerBag pb = p.bag;

            short start = 0;
            short end = EQUIP_POS_END - 1;

            if (isValidEquipPos(equipPos)) {
                start = end = equipPos;
            } else {
                start = EQUIP_POS_START;
                end = (short) (EQUIP_POS_END - 1);
            }

            Item temp;
            cost = 0;
            for (short i = start; i <= end; i++) {
                temp = pb.getItem(i);
                if (temp == null)
                    continue;

                if (temp.isCanRepair(p)) {
                    if (isRepair) {
                        int value = temp.getRepairCost(p);
                        cost += ((value >= 0) ? value : 0);
                    } else {
                        temp.durability = (short) temp.getDurMax(p);
                    }
                }
            }

            return cost;
        }
        return cost;
    }

    /**
     * Lists every bag stack of the id in slot order; returns null when the player or bag is
     * missing.
     */
    public static Vector getBagItemByID(Player p, int itemID) {
        Vector result = null;
        if (p != null && p.bag != null) {
            PlayerBag pb = p.bag;
            result = new Vector();

            Item temp;
            for (int i = BAG_START; i <= pb.bagEnd; i++) {
                temp = pb.getItem(i);
                if (temp == null)
                    continue;

                if (temp.id == itemID) {
                    result.addElement(temp);
                }
            }
        }

        return result;
    }

}
