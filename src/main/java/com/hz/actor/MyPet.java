/*
 * Models a player's pet on the client. It parses pet records from server messages in three wire
 * layouts, and works out effective attributes by adding the pet's own skills, the owner's
 * equipment and skills, and the owner's formation onto the base stats. It also drives the
 * request/response exchanges for viewing, renaming and sealing pets. Each network action sends
 * with MsgHandler.waitForRequest and then reads MsgHandler.getReceiveMsg, so fields must be read
 * in exactly the server's order. The PET_INFO tab flag records that detailed data is already
 * loaded, and innate bornStatus bits override parts of the battle-status logic inherited from
 * Player.
 */
package com.hz.actor;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Item;
import com.hz.core.PetSeal;
import com.hz.core.PlayerBag;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class MyPet extends Player {

	public static final int MAX_GROW_POINT = 10;

	/**
	 * Player whose equipment, skills, formation and position feed into this pet. It may be null,
	 * as with pets viewed through doSeeRaidersPet, and then every owner-based bonus is skipped.
	 */
	public Player owner;

	/** 成长 */
	public byte grow;
	/** 领悟 */
	public byte compre;
	/** 资质 */
	public byte grade;
	/** 命中 */
	public short petHitrate;
	/** 攻击类型 0=物理 1=法术 2=都有 */
	public byte atkType;
	/** 成长等级 */
	public byte growLevel;
	/** 寿命 */
	public long ageTime;
	/** 攻击速度 */
	public byte petAtkTime;
	/** 天生技能一 */
	public String talentSkill1;
	/** 天生技能二 */
	public String talentSkill2;
	/** 宠物类型 */
	public short pettype;
	/** 最大寿命 */
	public byte petmaxage;
	/** 洗练需要物品id */
	public int petneedid;
	/** 宠物技能一等级 */
	public byte skillLevel1;
	/** 宠物技能二等级 */
	public byte skillLevel2;
	/**
	 * Bag item standing for this pet. Its slotPos identifies the pet in the panel, rename and seal
	 * requests, and itemChangePet assigns it.
	 */
	public Item petItem;
	public String petraidersinfo;
	public Vector sealMenuList; // (PetSeal)

	public byte color;
	/** The pet's lasting innate effects, as buffer bits (see isBornStatus). */
	public int bornStatus;
	/** 宠物修改名字费用 */
	public static int[] PET_CHANGE_NAME_MONEY = { 12, 50 };

	/**
	 * Returns an empty string when the amount in index 1 is zero or negative; doPetChangeNameMsg
	 * then skips the cost confirmation and money check. Otherwise it colors the label from index 0
	 * followed by the amount and puts it into the prompt, ending with a newline.
	 */
	public static String getPetChangeNameMoneyText() {
		int zLinhThach = PET_CHANGE_NAME_MONEY[1];
		if (zLinhThach <= 0) {
			return "";
		}
		String _zLinhThach = PowerString.makeColorString(Model
				.getMoneyText(PET_CHANGE_NAME_MONEY[0])
				+ zLinhThach, 16711680);
		return Utilities.manageString("Sửa tên trân thú cần %U", _zLinhThach)
				+ "\n";
	}

	public MyPet(Player owner) {
		// Type code 4 marks this model as a pet; fromBytesOtherPlayer builds its lightweight pet
		// Model with the same code.
		this.setType((byte) 4);
		this.owner = owner;
	}

	@Override
	public byte getAttakAnimePos() {
		// Physical (0) and mixed (2) attack types draw the attack animation below the character;
		// type 1 and any other value draw it above.
		if (atkType == 0 || atkType == 2) {
			return 1; // 人物下面
		} else {
			return 0; // 人物上面
		}
	}

	/**
	 * Reads the full pet record used for the own pet and for panel refreshes. A negative leading
	 * index byte is returned as the error flag and nothing else is read. A null pet returns -1 and
	 * success returns 0.
	 */
	public static int fromBytesDetail(Message data, MyPet petInfo) {
		int flag = 0;
		if (petInfo == null) {
			flag = -1;
			return flag;
		}
		byte index = data.getByte();
		if (index >= 0) {
			petInfo.id = index;
			petInfo.name = data.getString();
			petInfo.level = data.getByte();
			petInfo.icon1 = data.getInt();
			petInfo.hp = data.getInt(); // 生命值
			petInfo.mp = data.getInt(); // 魔力值
			petInfo.exp = data.getInt();
			petInfo.expMax = data.getInt();
			petInfo.sp = data.getInt(); // 体力值
			petInfo.str = data.getShort(); // 力量
			petInfo.con = data.getShort(); // 体质
			petInfo.agi = data.getShort(); // 敏捷
			petInfo.ilt = data.getShort(); // 智力
			petInfo.wis = data.getShort(); // 感悟
			petInfo.grow = data.getByte(); // 成长
			petInfo.compre = data.getByte(); // 领悟
			petInfo.cp = data.getByte(); // 忠诚
			petInfo.growLevel = data.getByte(); // 成长等级

			// The server sends the remaining lifetime as a millisecond offset. Turning it into an
			// absolute local deadline lets isAlive and getPetAge compare it with the clock; an
			// offset of 86,400,000 makes getPetAge return 1 right away.
			petInfo.ageTime = System.currentTimeMillis() + data.getLong(); // 寿命
			petInfo.petHitrate = data.getShort(); // 命中
			petInfo.atkType = data.getByte(); // 类型
			petInfo.atkMin = data.getShort(); // 攻击力1
			petInfo.atkMax = data.getShort(); // 攻击力2
			petInfo.petAtkTime = data.getByte(); // 攻击速度
			petInfo.job = data.getByte();
			petInfo.grade = data.getByte(); // 品阶
			// The skill count is a signed byte, so the array holds at most 127 ids.
			byte autoSkillLen = data.getByte();
			petInfo.autoSkillID = new short[autoSkillLen];
			for (int i = 0; i < autoSkillLen; i++) {
				petInfo.autoSkillID[i] = data.getShort();
			}
			petInfo.autoSkillID_Initiative = data.getShort();
			petInfo.skillList = MsgHandler.processDataPlayerSkillMsg(data,
					false);
			petInfo.vipLevel = data.getByte();
			petInfo.bornStatus = data.getInt(); // 宠物的持续性常态作用
			petInfo.PetHeadIcon = data.getShort(); // 头像显示图片精灵资源id

			// Places the pet on its owner first, so it appears beside the owner before any
			// movement.
			if (petInfo.owner != null) {
				petInfo.setPos(petInfo.owner.getPx(), petInfo.owner.getPy()); // 先设置到主人的位置
			}
		} else {
			flag = index;
		}
		return flag;
	}

	/**
	 * Shorter catalogue layout: an int id, a pet type and talent skill names, but no level, HP or
	 * lifetime. It returns -1 only for a null pet and otherwise always returns 0, because the
	 * stream carries no error code.
	 */
	public static int fromBytesDetails(Message data, MyPet petInfo) {
		if (petInfo == null) {
			return -1;
		}

		petInfo.id = data.getInt();
		petInfo.pettype = data.getShort();
		petInfo.name = data.getString(); // 名字
		petInfo.job = data.getByte();
		petInfo.grade = data.getByte(); // 品阶
		petInfo.atkType = data.getByte(); // 攻击类型 0物理 1法术 2两者
		petInfo.str = data.getShort(); // 力量
		petInfo.con = data.getShort(); // 体质
		petInfo.agi = data.getShort(); // 敏捷
		petInfo.ilt = data.getShort(); // 智力
		petInfo.wis = data.getShort(); // 感悟

		petInfo.grow = data.getByte(); // 成长
		petInfo.compre = data.getByte(); // 领悟

		petInfo.talentSkill1 = data.getString(); // 天生技能一
		petInfo.talentSkill2 = data.getString(); // 天生技能二

		petInfo.setIcon1(data.getInt()); // icon
		petInfo.bornStatus = data.getInt(); // 宠物的持续性常态作用
		return 0;
	}

	/**
	 * The pet is created fresh, so the null branch is never taken here and the parsed pet is
	 * returned.
	 */
	public static MyPet fromBytesInfo(Message data, Player owner) {
		MyPet petInfo = new MyPet(owner);
		if (fromBytesDetails(data, petInfo) < 0) {
			return null;
		}
		return petInfo;
	}

	/**
	 * Returns null when the leading index is negative; that is the only failure fromBytesDetail
	 * can report for a non-null pet.
	 */
	public static MyPet fromBytesMyPlayer(Message data, Player owner) {
		MyPet petInfo = new MyPet(owner);
		if (fromBytesDetail(data, petInfo) < 0) {
			return null;
		}
		return petInfo;
	}

	/**
	 * Builds a minimal pet Model for another player: index, name and icon, placed at the owner's
	 * grid cell. A negative index returns null and leaves the rest unread.
	 */
	public static Model fromBytesOtherPlayer(Message data, Model owner) {
		byte index = data.getByte();
		if (index < 0) {
			return null;
		}
		Model petInfo = new Model((byte) 4);
		petInfo.id = index;
		petInfo.name = data.getString();
		petInfo.icon1 = data.getInt();
		petInfo.setPosition(owner.getGx(), owner.getGy());
		return petInfo;
	}

	/**
	 * Copies no fields from any pet; the result is a blank pet bound to the given player.
	 */
	public static MyPet clone(Player player) {
		MyPet newPet = new MyPet(player);
		return newPet;
	}

	/**
	 * True when any bit of the mask is innate. With bornStatus 0b0110, a mask of 0b0100 gives true
	 * and 0b1000 gives false.
	 */
	public boolean isBornStatus(int bufferBitValue) {
		return (bornStatus & bufferBitValue) != 0;
	}

	@Override
	public boolean setBattleStatus(int bufferBitValue) {
		// An innate status whose buffer type is 26 cannot be set, so false is returned without
		// reaching Player. Value 1 always goes to the superclass.
		if (bufferBitValue != 1
				&& isBornStatus(bufferBitValue)
				&& Define.getBufferType(bufferBitValue, true) == 26) { // 不可恢复型
			return false;
		}
		return super.setBattleStatus(bufferBitValue);
	}

	@Override
	public boolean isBattleStatus(int bufferId) {
		// 天生状态中的常驻型buffer始终视为生效
		if (bufferId != 1
				&& isBornStatus(bufferId)
				&& (Define.getBufferType(bufferId, true) == 25
						|| bufferId == Define.getBufferBitValue(30))) {
			return true;
		}
		return super.isBattleStatus(bufferId);
	}

	@Override
	public void addValue(int attNum, int value) {
		switch (attNum) {
		// Growth level (attribute 83) is kept by the pet itself, combined with the change and
		// bounded to 0..120 through Tool.sumValue. Every other attribute is handled by Player.
		case 83:
			growLevel = (byte) Tool.sumValue(growLevel, value, 0, 120);
			break;
		default:
			super.addValue(attNum, value);
			break;
		}
	}

	// 获取宠物某个属性信息
	@Override
	public int get(int attNum) {
		int value = 0;
		// Primary stats 6–10 go through getBaseValue with a passive/active skill id pair and an
		// owner equipment id. HP and MP maxima are derived from those results, and any id not
		// listed is answered by Player.get.
		switch (attNum) {
		case 6: // 力量
			value = getBaseValue(str, 1, 2, (byte) 1, 0,
					Short.MAX_VALUE, 92);
			break;
		case 7: // 体质
			value = getBaseValue(con, 3, 4, (byte) 1, 0,
					Short.MAX_VALUE, 93);
			break;
		case 8: // 敏捷
			value = getBaseValue(agi, 5, 6, (byte) 1, 0,
					Short.MAX_VALUE, 94);
			break;
		case 9: // 智力
			value = getBaseValue(ilt, 7, 8, (byte) 1, 0,
					Short.MAX_VALUE, 95);
			break;
		case 10: // 感悟
			value = getBaseValue(wis, 9, 10, (byte) 1, 0,
					Short.MAX_VALUE, 96);
			break;
		case 29: // 生命上限
		{
			// With con 20 and str 10 this is 130 + 30 + 100 = 260. Then (get(106) - 1) * 20 is
			// added, so a value of 1 adds nothing and 3 adds 40, before skill and equipment
			// percentages apply.
			int hp_max = get(7) * 65 / 10
					+ get(6) * 3 + 100;
			value = getPowerValue((hp_max + ((get(106) - 1) * 20)),
					hpMax, 11, 12, (byte) 1, 1, 9999999, 90);
		}
			break;
		case 30: // 魔法上限
		{
			// With ilt 20 and wis 10 this is 100 + 20 + 40 = 160, plus (get(106) - 1) * 5.
			int mp_max = get(9) * 5
					+ get(10) * 2 + 40;
			value = getPowerValue((mp_max + ((get(106) - 1) * 5)),
					mpMax, 13, 14, (byte) 1, 1, 9999999, 91);
		}
			break;
		case 32: // AI
			value = atkType;
			break;
		case 35:
		case 77: // 攻击速度
			// The speed skill's value (id 130) is added to petAtkTime + 1 combined with atk_time
			// and bounded to 1..99; ids 35 and 77 share this result.
			value = getSkillPowerValue(1, 130);
			value += Tool.sumValue((petAtkTime + 1), atk_time, 1, 99);
			break;
		case 43: // 命中
			value = getPowerValue(petHitrate, hitrate, 54, 24,
					(byte) 1, 0, Short.MAX_VALUE, 0);
			break;
		case 44: // 魔法命中
			value = getPowerValue(petHitrate, hitMagic, 56, 26,
					(byte) 1, 20, Short.MAX_VALUE,
					0);
			break;
		case 73: // 最小攻击力
			// No skill ids are used, only owner equipment id 89. The value is bounded to
			// 0..1000000 and then again to 0..99,999,999 (11111111 * 9).
			value = (int) Tool.sumValue(getPowerValue(atkMin, 0, 0, 0,
					(byte) 1, 0, 1000000, 89), 0, 0,
					11111111 * 9);
			break;
		case 74: // 最大攻击力
			value = (int) Tool.sumValue(getPowerValue(atkMax, 0, 0, 0,
					(byte) 1, 0, 1000000, 89), 0, 0,
					11111111 * 9);
			break;
		case 75: // 法术最小攻击
			// Pets expose no separate magic attack, so ids 75, 76 and 78 are always 0.
			value = 0;
			break;
		case 76: // 法术攻击力
			value = 0;
			break;
		case 78:
			value = 0;
			break;
		case 81:
			value = color;
			break;
		case 82: // 宠物资质
			value = grade;
			break;
		case 83: // 成长等级
			value = growLevel;
			break;
		default:
			if (null != owner) {
				// Borrows the owner's formation before delegating, so formation bonuses inside
				// Player.get reach the pet. This overwrites the pet's own formationSkill field on
				// each call.
				formationSkill = owner.formationSkill; // 用主训的阵法
			}
			value = super.get(attNum);
			break;
		}
		return value;
	}

	/**
	 * @param id
	 *            装备属性id，让宠物也享有主训该属性装备的加成
	 */
	private int getBaseValue(int srcValue, int passiveSkill, int activeSkill,
			byte type, int min, int max, int id) {
		int passiveSkillValue;
		int activeSkillValue;
		// Passive skills and the owner's formation add a flat amount. Active skills, the owner's
		// equipment and skills for the id, and the formation's active value add up to a
		// percentage. With src 100, passive +10 and a 20% total: 20 * 110 / 100 + 110 = 132, then
		// bounded to min..max.
		srcValue += getSkillPowerValue(type, passiveSkill);
		activeSkillValue = getSkillPowerValue(type, activeSkill);
		if (owner != null) {
			activeSkillValue += (owner.getBagEquipPowerValue(id) + owner
					.getSkillPowerValue(1, id));

		}
		if (owner != null && owner.formationSkill != null) {
			srcValue += owner.formationSkill.getPowerValue(passiveSkill);
			activeSkillValue += owner.formationSkill.getPowerValue(activeSkill);
		}
		// A zero or negative percentage total is ignored entirely, so those bonuses can never
		// lower the stat.
		passiveSkillValue = activeSkillValue > 0 ? (activeSkillValue * srcValue / 100)
				+ srcValue
				: srcValue;

		return Tool.sumValue(passiveSkillValue, 0, min, max);
	}

	// 获取宠物属性信息加成
	private int getPowerValue(int srcValue, int aptRate, int srcSkillId,
			int aptSkillId, byte fullTypeId, int min, int max, int equipId) {
		int value;
		int aptValue;

		srcValue += getSkillPowerValue(fullTypeId, srcSkillId);
		aptValue = getSkillPowerValue(fullTypeId, aptSkillId);
		// An equipId of 0, as the hit-rate cases pass, skips the owner's equipment and skill
		// bonus.
		if (owner != null && equipId > 0) {
			aptValue += (owner.getBagEquipPowerValue(equipId) + owner
					.getSkillPowerValue(1, equipId));

		}
		if (owner != null && owner.formationSkill != null) {
			srcValue += owner.formationSkill.getPowerValue(srcSkillId);
			aptValue += owner.formationSkill.getPowerValue(aptSkillId);
		}

		// Same flat-plus-percentage formula as getBaseValue. The result is then combined with
		// aptRate, for example hpMax, within min..max.
		value = aptValue > 0 ? (aptValue * srcValue / 100) + srcValue : srcValue;

		return Tool.sumValue(value, aptRate, min, max);

	}

	public void getBaseAttributeDesc(String labelName, int value,
			StringBuffer buffer) {
		// Zero or negative stats are left out of the description.
		if (value > 0) {
			buffer.append(labelName + value + "\n");
		}
	}

	public int getPetAge() {
		// Whole days left, truncated: 36 hours gives 1. A passed deadline clamps to 0.
		int age = (int) ((ageTime - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
		if (age < 0) {
			age = 0;
		}
		return age;
	}

	public boolean isAlive() {
		// The lifetime deadline must be in the future. A pet with vipLevel above 0 also needs its
		// owner's VIP to be unexpired, and an ownerless pet skips that check.
		return ((this.vipLevel <= 0) || (owner == null) || !GameWorld
				.isVipOverDue(owner))
				&& (ageTime > System.currentTimeMillis()); // 寿命比当前系统时间大的，就代表没死
	}

	/**
	 * 宠物面板信息
	 */
	public static boolean doPetSeeMsg(MyPet pet) {
		// Returns true without a request when the pet is the own player's current pet or PET_INFO
		// is already set. Otherwise it requests by bag slot, parses with fromBytesDetail,
		// refreshes the sprite and marks the data as loaded. A pet without petItem fails at once.
		boolean isSuccess = false;
		if (pet == null || pet.petItem == null) {
			return isSuccess;
		}
		if (pet == GameWorld.myPlayer.getPet() || pet.isTabStatus(Model.PET_INFO)) { // 如果 pet 的数据已获取过，就不再获取
			isSuccess = true;
			return isSuccess;
		}

		Message data = MsgHandler.createPetSeeMsg(pet.petItem.slotPos);
		if (MsgHandler.waitForRequest(data)) { // 发送
			data = MsgHandler.getReceiveMsg();
			if (null != data) {
				if (fromBytesDetail(data, pet) < 0) { // 提取数据
					return isSuccess;
				}
				if (pet != null) {
					pet.refreshWorldSprite(); // 刷新装备到宠物身上
				}
				isSuccess = true;
				pet.setTabStatus(isSuccess, Model.PET_INFO); // 标记已获取过
				return isSuccess;
			}
		}
		return isSuccess;
	}

	/**
	 * 宠物面板洗练 ，升级信息 ， 改名
	 */
	public static boolean doPetInfoMsg(MyPet pet, int type, Object[] args) {
		boolean isSuccess = false;
		if (pet == null || args == null) {
			return isSuccess;
		}
		// While PET_INFO is set, this returns true without building or sending the request,
		// whatever the type is.
		if (pet.isTabStatus(Model.PET_INFO)) { // 如果 pet 的数据已获取过，就不再获取
			isSuccess = true;
			return isSuccess;
		}

		Message data = MsgHandler.createPetInfoMsg(type, args);
		// A null message from createPetInfoMsg ends with false, and nothing is sent.
		if (data != null && MsgHandler.waitForRequest(data)) { // 发送
			data = MsgHandler.getReceiveMsg();
			if (null != data) {
				fromBytesDetail(data, pet); // 提取数据刷新Pet数据
				if (pet != null) {
					pet.refreshWorldSprite();
				}
				pet.setTabStatus(true, Model.PET_INFO); // 标记已获取过
				isSuccess = true;
				return isSuccess;
			}
		}
		return isSuccess;
	}

	public static boolean doPetChangeNameMsg(MyPet pet, UIHandler uiHandler) {
		// Steps run in a fixed order: safe-lock check, a refusal for pets on sale, the cost
		// confirmation and money check when a cost text exists, the name form, then the request. A
		// blank new name stops before anything is sent.
		if (!SafeLock.doSafeLockVerify()) {
			return false;
		}

		if (pet == null || pet == null || pet.petItem == null) {
			return false;
		}
		if (pet.petItem.isShopLocked()) {
			UIHandler.alertMessage("Trân thú bày bán không thể sửa tên!");
			return false;
		}
		String moneyText = getPetChangeNameMoneyText();
		if (!Tool.isNullText(moneyText)) {
			int wai = 3;
			int yke = UIHandler.waitForTwiceSureUI("Sửa tên trân thú ",
					moneyText + "Tiếp tục không? ", wai);
			// A confirmation result of 20 aborts the rename.
			if (yke == 20) {
				return false;
			}
			int[] moneys = GameWorld.getMoneyArrayValue(PET_CHANGE_NAME_MONEY);
			if (!Model.checkEnoughMoney(moneys[0], moneys[1], moneys[2])) {
				return false;
			}
		}
		Message data = GameForm.waitForGameForm(GameForm
				.createPetChangeNameForm(pet.getName()));
		if (null == data) {
			return false;
		}

		String newName = data.getString();
		if (Tool.isNullText(newName)) {
			return false;
		}

		data = MsgHandler.createPetChangeName(pet.petItem.slotPos, newName); // 改名

		if (MsgHandler.waitForRequest(data)) {
			data = MsgHandler.getReceiveMsg();
			if (null != data) {
				// The reply carries the three new balances, which replace the player's money. Both
				// the pet and its bag item are renamed so bag listings show the new name too.
				int money1 = data.getInt();
				int money2 = data.getInt();
				int money3 = data.getInt();
				Model.setPlayerMoney(money1, money2, money3, null);
				pet.setName(newName);
				pet.petItem.name = newName; // 改名
				return true;
			}
		}

		return false;
	}

	/**
	 * 获得宠物 Vector
	 */
	public static Vector doGetBagPetItem(Player player) {
		Vector petVector = null;
		// Returns null, not an empty Vector, when the player or bag is missing.
		if ((player == null) || (player.bag == null)) {
			return petVector;
		}
		PlayerBag bag = player.bag;
		petVector = new Vector();
		// The bound is inclusive, so slot bagEnd is checked as well; only type 32 items are turned
		// into pets.
		for (int i = 0; i <= bag.bagEnd; i++) {
			Item item = bag.getItem(i);
			if (null != item && item.type == 32) { // 宠物
				MyPet pet = itemChangePet(item, player);
				petVector.addElement(pet);
			}
		}
		return petVector;

	}

	/**
	 * 宠物item转成pet
	 */
	public static MyPet itemChangePet(Item petItem, Player player) {
		MyPet pet = null;
		if (petItem == null) {
			return pet;
		}

		// For the own player, the slot-1 pet is the live pet already holding full data. Every
		// other case gets a shell built only from the item's fields.
		if (petItem.slotPos == 1) { // 装备1号栏给主角
			if (player == GameWorld.myPlayer) {
				pet = (MyPet) player.getPet();
			} else {
				pet = createItemPet(petItem, player);
			}
		} else { // 没法获取到具体的宠物属性
			pet = createItemPet(petItem, player);
		}
		pet.petItem = petItem;
		return pet;
	}

	/**
	 * 根据item 创建一个pet
	 */
	public static MyPet createItemPet(Item petItem, Player player) {
		MyPet pet;
		// The sprite is created straight away so the shell pet can be drawn in lists without a
		// detail request.
		pet = new MyPet(player);
		pet.setName(petItem.name);
		pet.setLevel(petItem.reqLv);
		pet.setIcon1(petItem.icon);
		pet.grade = petItem.grade;
		pet.setPlayerSprite(pet.createSprite(false));
		return pet;
	}

	public String getPetBornStatusInfo(boolean isShort, int needNum,
			boolean isShowDesc) {
		// Scans buffer ids 1..30 in order, joined by newlines, or by ", " when isShort. In short
		// mode with needNum above 0, "..." is appended after needNum entries; with needNum 3 and
		// five innate statuses this gives "A, B, C...".
		String nextBuff = "\n";
		if (isShort) {
			nextBuff = ", ";
		}
		StringBuffer result = new StringBuffer();
		// Only a positive mask is scanned; zero, or a mask with the sign bit set, gives an empty
		// string.
		if (bornStatus > 0) {
			int index = 0;
			String desc = "";
			for (int i = 1; i <= 30; i++) {
				int statusBit = Define.getBufferBitValue(i);
				if (isBornStatus(statusBit)) {
					if (isShort && needNum > 0 && index >= needNum) {
						result.append("...");
						break;
					}
					desc = "";
					if (isShowDesc) {
						desc = ": " + Define.getBufferInfoString(i);
					}

					// Type 30 entries are never colored. Other entries are colored only when
					// descriptions are shown.
					if (Define.getBufferType(i) == 30) { // 特殊类型buffer不加颜色
						if (index > 0) {
							result.append(nextBuff);
						}
						String colorString = Define.getBufferString(i);
						result.append(colorString + desc);
					} else {
						if (isShowDesc) {
							if (index > 0) {
								result.append(nextBuff);
							}
							String colorString = Define.getBufferString(i);
							colorString = PowerString.makeColorString(
									colorString, 65280);
							result.append(colorString + desc);
						} else {
							if (index > 0) {
								result.append(nextBuff);
							}
							result.append(Define.getBufferString(i) + desc);
						}
					}
					index++;
				}
			}
		}
		return result.toString();
	}

	public String getDescribe() {
		StringBuffer buffer = new StringBuffer();
		// Lists grade, attack type, name, job, positive base stats, growth, comprehension and
		// talents. At most three innate statuses with descriptions follow, and their header
		// appears only when that text is non-empty.
		String gradeText = Define.getGradeString(grade, true);
		gradeText = PowerString.makeColorString(gradeText, Define.getGradeColor(grade));
		buffer.append("Phẩm chất: " + gradeText + "\n");
		buffer.append("Loại tấn công: " + Define.getAtkTypeString(atkType) + "\n");

		buffer.append("Tên: " + name + "\n");

		buffer.append("Loại: " + Define.getJobString(job) + "\n");
		getBaseAttributeDesc("Sức Mạnh: ", str, buffer);
		getBaseAttributeDesc("Thể Lực: ", con, buffer);
		getBaseAttributeDesc("Nhanh Nhẹn: ", agi, buffer);
		getBaseAttributeDesc("Trí Lực: ", ilt, buffer);
		getBaseAttributeDesc("Cảm Trí: ", wis, buffer);

		buffer.append("Trưởng Thành: " + GameWorld.dogetResetItemInfo(grow)
				+ "\n").append(
				"Lĩnh Ngộ: " + GameWorld.dogetResetItemInfo(compre) + "\n")
				.append("Kĩ năng thiên phú: " + talentSkill1 + ","
						+ talentSkill2 + "\n");
		String bornStatusInfo = getPetBornStatusInfo(true, 3, true);
		buffer.append(Tool.isNullText(bornStatusInfo) ? bornStatusInfo
				: ("Trạng thái bẩm sinh  : \n" + bornStatusInfo));

		return buffer.toString();
	}

	public String getPetCompositeDesc() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Tên: " + name + "\n").append(
				"Loại: " + Define.getJobString(job) + "\n").append(
				"Kĩ năng thiên phú: " + talentSkill1 + "," + talentSkill2 + "\n");
		// Uncapped (needNum 0) and without descriptions, so every innate status appears on one
		// comma-separated line.
		String bornSatusInfo = getPetBornStatusInfo(true, 0, false);
		buffer.append(Tool.isNullText(bornSatusInfo) ? bornSatusInfo
				: ("Trạng thái bẩm sinh : " + bornSatusInfo));
		return buffer.toString();
	}

	@Override
	public boolean isHaveCanNotReliveBuffer() {
		// Innate buffer 30 always counts as blocking revival, matching its forced-active treatment
		// in isBattleStatus.
		int bufferId = Define.getBufferBitValue(30);
		if (isBornStatus(bufferId)) {
			return true;
		} else {
			return super.isHaveCanNotReliveBuffer();
		}
	}

	// 查看他人宠物
	public static MyPet doSeeRaidersPet(int seePetId) {
		// Requests another player's pet by id. A negative status byte shows the server's message
		// and returns null. The pet has no owner, so no owner bonuses apply to its attributes.
		MyPet myPet = null;
		Message data = new Message(15514);
		data.putInt(seePetId);
		if (MsgHandler.waitForRequest(data)) {
			data = MsgHandler.getReceiveMsg();
			if (null != data) {
				byte petIndex = data.getByte();
				if (petIndex < 0) {
					UIHandler.alertMessage(data.getString()); // 弹出获取失败内容
					return myPet;
				}
				myPet = new MyPet(null);
				// fromBytesDetail reads its own index byte after the status byte already read
				// here.
				fromBytesDetail(data, myPet); // 提取数据
			}
		}
		return myPet;
	}

	// 宠物封印
	public static boolean doGetPetSealDetails(MyPet myPet,
			UIHandler uiHandler) {
		// Needs the pet's bag item and refuses pets on sale. The reply gives a status byte, reward
		// lines colored by the item's grade, and then the seal options.
		if ((myPet == null || myPet == null || myPet.petItem == null)) {
			return false;
		}
		if (myPet.petItem.isShopLocked()) {
			UIHandler.alertMessage("Trân thú bày bán không thể sửa tên!");
			return false;
		}
		Message data = new Message(15516);
		data.putShort(myPet.petItem.slotPos);
		if (MsgHandler.waitForRequest(data)) {
			data = MsgHandler.getReceiveMsg();
			if (null != data) {
				byte state = data.getByte();
				if (state < 0) {
					UIHandler.alertMessage(data.getString());
					return false;
				}
				byte num = data.getByte();
				String infos = "";
				for (int n = 0; n < num; n++) {
					String info = data.getString() + "\n";
					infos += PowerString.makeColorString(info, Define
							.getGradeColor(myPet.petItem.grade));
				}

				String tips = Utilities.manageString("%U"
						+ "\nPhong ấn có thể nhận Sách KN tương ứng phẩm chất Sủng:"
						+ "\n" + "%U", new String[] {
						myPet.petItem.getNameInfo()
								+ "("
								+ Utilities.manageString(
										GameText.getText(177), myPet.level
												+ "") + ")", infos });
				Vector menuList = new Vector();
				Vector payList = new Vector();
				int canelIndex = -1;
				// Cancel goes in first so that menuList and payList keep the same positions: entry
				// n + 1 of the menu pairs with PetSeal n in payList.
				Tool.addChoiceMenu(menuList, GameText.getText(4), payList,
						canelIndex);
				byte safeNum = data.getByte();
				for (int n = 0; n < safeNum; n++) {
					PetSeal petSeal = new PetSeal();
					petSeal.type = data.getInt();
					petSeal.moneyvalue = data.getInt();
					petSeal.moneytype = data.getByte();
					petSeal.rate = data.getInt();
					petSeal.name = data.getString();
					// Each option keeps a reference to the pet, so doGetPetSealSelect can reach
					// its item and slot from the chosen PetSeal alone.
					petSeal.pet = myPet;
					menuList.addElement(petSeal.name);
					payList.addElement(petSeal);

				}
				UIHandler.createAreaMessageWin(tips, Tool
						.getStringArrayByVector(menuList), payList, UIAction
						.getUIActionInstance(),
						(byte) 73, uiHandler);
				return true;
			}
		}
		return false;
	}

	// 宠物封印结果
	public static void doGetPetSealSelect(PetSeal petSeal,
			UIHandler uiHandler, UIHandler petSealListUIHandler) {
		// Needs the seal, both handlers, the pet's item, the own player's bag and a passed
		// safe-lock check. Money types 11, 12 and 13 choose the label and the argument position in
		// checkEnoughMoney; any other type gets an empty label and no money check.
		if (petSeal == null || uiHandler == null || petSealListUIHandler == null)
			return;
		if (petSeal.pet == null || petSeal.pet.petItem == null)
			return;

		Player player = GameWorld.myPlayer;
		if (player == null || player.bag == null || !SafeLock.doSafeLockVerify()) {
			return;
		}
		String modeyOut = "";
		switch (petSeal.moneytype) {
		case 11:
			modeyOut = "KNB";
			break;
		case 12:
			modeyOut = "Lá";
			break;
		case 13:
			modeyOut = "Bạch";
			break;
		}
		int yoke = UIHandler.waitForTwiceSureUI(GameText.getText(15), Utilities
				.manageString("Phong ấn %U?" + "\nTốn %U" + "\nT.Công %U%"
						+ "\n/cff0000(Nhắc: Phong ấn dù thành công hay không Pet đều biến mất)/p",
						new String[] { petSeal.pet.petItem.getNameInfo(),
									modeyOut + petSeal.moneyvalue,
									petSeal.rate + "" }),
				3);

		// Only result 10 continues. The options window is closed before the money check, so it
		// stays closed even when the check fails.
		if (yoke == 10) {
			uiHandler.close();
			switch (petSeal.moneytype) {
			case 11:
				if (!Model.checkEnoughMoney(petSeal.moneyvalue, 0, 0))
					return;
				break;
			case 12:
				if (!Model.checkEnoughMoney(0, petSeal.moneyvalue, 0))
					return;
				break;
			case 13:
				if (!Model.checkEnoughMoney(0, 0, petSeal.moneyvalue))
					return;
				break;
			}
			Message data = new Message(15517);
			data.putShort(petSeal.pet.petItem.slotPos);
			data.putInt(petSeal.type);

			if (MsgHandler.waitForRequest(data)) {
				data = MsgHandler.getReceiveMsg();
				if (null != data) {
					byte state = data.getByte();
					if (state < 0) {
						UIHandler.alertMessage(data.getString()); // 弹出获取失败内容
						return;
					}
					byte seal = data.getByte();
					boolean isSC = data.getBoolean();
					String str = "Thành công!";
					// Seal value 2 shows the failure text. In both outcomes the pet is removed
					// from the list page and the bag, as the warning in the prompt says.
					if (seal == 2) {
						str = "Thất bại!";
					}

					UIObject uiObject = petSealListUIHandler.getUIObject();
					if (uiObject != null) {
						uiObject.removePageObj(petSeal.pet);
						uiObject.doRequestPageUpdate();
						player.bag.removeItem(petSeal.pet.petItem.slotPos);
					}
					// The reward item is read only when isSC is true. The three balance ints
					// follow it in the stream, so this read must come before them.
					if (isSC) {
						str += "\n" + Utilities.manageString("Phong ấn nhận %U",
								MsgHandler.processAddItemMsg(data, 2) + "\n");
					}
					int modeyone = data.getInt();
					int modeytwo = data.getInt();
					int modeyshe = data.getInt();
					// The balances from the reply are assigned directly, replacing the client's
					// copies.
					player.money1 = modeyone;
					player.money2 = modeytwo;
					player.money3 = modeyshe;
					UIHandler.alertMessage(str);
				}
			}
		}
	}
}
