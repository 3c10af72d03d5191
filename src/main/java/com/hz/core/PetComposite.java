/*
 * Runs the client side of pet synthesis at a shop. It fetches the shop's list of pets that can be
 * synthesized and shows a menu of grades for one of them. It then fetches either a recipe's
 * result-pet detail or the player's candidate material pets, and finally confirms and sends the
 * synthesis request, applying the returned money and removed bag slots. One class plays three
 * roles: a shop entry (petcompositepet plus a nested petcomposite holding recipes), a recipe (id,
 * type, grade, needed count, three costs), and a candidate material (slot, name, level, grade,
 * ischoice). Every request sends GameWorld.shopID and blocks on MsgHandler.waitForRequest, and
 * replies are read strictly in the server's field order.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PetComposite {
	public MyPet petcompositepet;// 宠物
	/**
	 * Used in shop entries as a holder whose vcompositeList carries the recipes for
	 * petcompositepet.
	 */
	public PetComposite petcomposite;

	/**
	 * In a shop entry's nested holder this holds recipes; in an object built by
	 * doPetCompositeSelectPetData it holds candidate material pets whose ischoice flags the
	 * selection UI changes.
	 */
	public Vector vcompositeList;// 可以合成此宠物的材料列表
	/**
	 * Set only on candidate materials; updateVcompositeList matches entries by it and
	 * getSelectslotposArray returns it as the bag slot to send.
	 */
	public short petslotpos;// 每个成分的position
	public int petid;// 宠物的id
	public String petname;// 宠物的名称
	public short pettype;// 宠物的type
	public byte petgrade;// 显示等级的（白、蓝）
	public byte petlevel;// 宠物的等级
	public byte petbackicon;// 底图icon
	public byte petneednum;// 合成需要的宠物个数
	public int petneedmoney1;// 合成需要的钱1
	public int petneedmoney2;// 合成需要的钱2
	public int petneedmoney3;// 合成需要的钱3
	public byte petneegrade;// 合成需要的品质
	public String petneedinfo;// 综合信息

	/**
	 * Selection flag of a candidate material, counted by isFullFit, getSelectInfo,
	 * getSelectslotposArray and getEnSureSelectInfo.
	 */
	public boolean ischoice;

	/**
	 * Returns null when the request fails, no reply arrives, or the server sends a negative result
	 * (its message is alerted first); otherwise a vector of shop entries, possibly empty.
	 */
	public static Vector doGetPetCompositeShopData() {
		Vector v = null;
		Message m = new Message(11509);
		m.putShort(GameWorld.shopID);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				Vector tmpv = new Vector();
				int result = m.getByte();
				if (result < 0) {
					UIHandler.alertMessage(m.getString());
					return v;
				}

				// Each entry holds pet data, a display name, a background icon byte, then an int
				// recipe count with each recipe parsed by getPetCompositefrombytes.
				byte bnum = m.getByte();
				for (int i = 0; i < bnum; i++) {
					PetComposite ppc = new PetComposite();
					// The nested holder is created before parsing so the recipe list has somewhere
					// to go.
					ppc.petcomposite = new PetComposite();
					ppc.petcompositepet = MyPet.fromBytesInfo(m,
							GameWorld.myPlayer);// 宠物要合成
					ppc.petcompositepet.setName(m.getString());
					ppc.petbackicon = m.getByte();
					int vnum = m.getInt();
					ppc.petcomposite.vcompositeList = new Vector();
					for (int j = 0; j < vnum; j++) {
						PetComposite petcomposite = getPetCompositefrombytes(m);
						if (petcomposite != null)
							ppc.petcomposite.vcompositeList.addElement(petcomposite);
					}
					tmpv.addElement(ppc);
				}
				v = tmpv;
			}
		}
		return v;

	}

	/**
	 * Reads one recipe in fixed order: int id, name, short type, byte grade, byte needed count,
	 * three int costs, byte required quality. Returns null only when m is null.
	 */
	public static PetComposite getPetCompositefrombytes(Message m) {
		if (m == null)
			return null;
		PetComposite petcomposite = new PetComposite();
		petcomposite.petid = m.getInt();
		petcomposite.petname = m.getString();
		petcomposite.pettype = m.getShort();
		petcomposite.petgrade = m.getByte();
		petcomposite.petneednum = m.getByte();
		petcomposite.petneedmoney1 = m.getInt();
		petcomposite.petneedmoney2 = m.getInt();
		petcomposite.petneedmoney3 = m.getInt();
		petcomposite.petneegrade = m.getByte();
		return petcomposite;
	}

	// 菜单选择
	public static void doPetCompositeSelectMenu(UIHandler UI,
			final PetComposite pc) {
		// Nothing is shown when an argument is null or the recipe list is missing or empty.
		if (UI == null || pc == null || pc.petcomposite.vcompositeList == null
				|| pc.petcomposite.vcompositeList.size() <= 0)
			return;
		Vector vText = new Vector(3);
		Vector vchoice = new Vector(3);
		// A leading row with choice value -1 goes in first, then one row per non-null recipe with
		// the recipe object itself as its choice.
		Tool.addChoiceMenu(vText, GameText.getText(4), vchoice,
				-1);
		for (int i = 0; i < pc.petcomposite.vcompositeList.size(); i++) {
			PetComposite tpc = (PetComposite) pc.petcomposite.vcompositeList
					.elementAt(i);
			if (tpc == null)
				continue;
			vText.addElement("Hợp thành" + Define.getGradeString(tpc.petgrade, true));
			vchoice.addElement(tpc);
		}

		// The window text lists every recipe's requirements, built by getPetCompositeNeedInfo.
		UIHandler.createAreaMessageWin(pc.getPetCompositeNeedInfo(), Tool
				.getStringArrayByVector(vText), vchoice, UIAction
				.getUIActionInstance(), (byte) 55, UI);

	}

	private String getPetCompositeNeedInfo() {
		// Starts with a header naming the pet, then appends one line per non-null recipe.
		String msg = Utilities.manageString("Hợp thành %U phẩm chất khác nhau cần những tài liệu：", petcompositepet.getName());
		for (int i = 0; i < petcomposite.vcompositeList.size(); i++) {
			PetComposite pc = (PetComposite) petcomposite.vcompositeList.elementAt(i);
			if (pc == null)
				continue;
			msg = msg + "\n" + pc.getPetCompositeInfo();
		}
		return msg;
	}

	/**
	 * Gives "grade : material name Xcount" with the name colored by the required quality, plus
	 * each positive cost; e.g. neednum 2, money1 0, money2 0, money3 500 ends in "X2 Bạc500".
	 * Returns an empty string when there is no player.
	 */
	private String getPetCompositeInfo() {
		String msg = "";
		if (GameWorld.myPlayer == null)
			return msg;
		msg = Define.getGradeString(petgrade, true) + " : "
				+ PowerString.makeColorString(petname, Define.getGradeColor(petneegrade))
				+ (petneednum > 0 ? "X" + petneednum : "");
		if (petneedmoney1 > 0)
			msg = msg + " KNB" + petneedmoney1;
		if (petneedmoney2 > 0)
			msg = msg + " Lá" + petneedmoney2;
		if (petneedmoney3 > 0)
			msg = msg + " Bạc" + petneedmoney3;
		return msg;
	}

	/**
	 * Asks the server for the full detail of the pet a recipe produces and opens the pet info UI
	 * on it.
	 */
	public static void doPetCompositeSelect(UIHandler UI, PetComposite petcomposite) {
		if (UI == null || petcomposite == null)
			return;
		Message m = new Message(11511);
		m.putShort(petcomposite.pettype);
		m.putByte(petcomposite.petgrade);
		m.putShort(GameWorld.shopID);
		m.putInt(petcomposite.petid);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				// A fresh MyPet replaces any earlier petcompositepet; the type and maximum age
				// follow the detail block in the reply.
				petcomposite.petcompositepet = new MyPet(null);
				MyPet.fromBytesDetail(m, petcomposite.petcompositepet);
				short type = m.getShort();
				byte maxage = m.getByte();
				if (petcomposite.petcompositepet != null) {
					petcomposite.petcompositepet.pettype = type;
					petcomposite.petcompositepet.petmaxage = maxage;
					// The recipe id rides on the pet so doPetCompositeImmediately can send it
					// using only the pet.
					petcomposite.petcompositepet.petneedid = petcomposite.petid;//放到上一层，用于查看宠物操作
					petcomposite.petcompositepet.refreshWorldSprite();
					UIHandler.createPetInfoUI(petcomposite.petcompositepet, UI, (byte) 4);
				}
			}
		}

	}

	// 馬上合成
	public static void doPetCompositeImmediately(UIHandler UI, MyPet pet) {
		// On a positive reply the server supplies the slot positions it chose and the three costs,
		// which go to doPetCompositeEnSure with the server text as the confirmation message;
		// otherwise that text is alerted.
		if (pet == null)
			return;
		Message m = new Message(11513);
		m.putShort(pet.pettype);
		m.putByte(pet.grade);
		m.putShort(GameWorld.shopID);
		m.putInt(pet.petneedid);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				boolean canCompose = m.getBoolean();

				String text = m.getString();
				if (canCompose) {
					short slotpos[] = null;
					int num = m.getByte();
					slotpos = new short[num];
					for (int i = 0; i < num; i++) {
						slotpos[i] = m.getShort();
					}
					int money1 = m.getInt();
					int money2 = m.getInt();
					int money3 = m.getInt();
					PetComposite.doPetCompositeEnSure(pet.pettype, pet.grade, slotpos, text, money1, money2, money3, pet.petneedid);
				} else {
					UIHandler.alertMessage(text);
				}
			}
		}
	}

	/**
	 * Proceeds only if safe-lock verification passes, the two-step confirmation returns 10, and
	 * all three costs are affordable, checked in that order by short-circuit. Returns true only
	 * when a reply was processed.
	 */
	public static boolean doPetCompositeEnSure(short type, byte grade,
			short[] slotpos, String msg, int money1, int money2, int money3, int petneedid) {
		boolean result = false;
		Player player = GameWorld.myPlayer;
		if (player == null)
			return result;
		PlayerBag bag = player.bag;
		if (bag == null)
			return result;
		if (SafeLock.doSafeLockVerify()
				&& UIHandler.waitForTwiceSureUI(GameText.getText(15),
						msg, 3) == 10
				&& Model.checkEnoughMoney(money1, money2, money3)) {
			Message m = new Message(11512);
			m.putShort(type);
			m.putByte(grade);
			m.putShort(GameWorld.shopID);
			// The slot count is sent as a byte, so slotpos must be non-null.
			m.putByte((byte) slotpos.length);
			for (int i = 0; i < slotpos.length; i++) {
				m.putShort(slotpos[i]);
			}
			m.putInt(money1);
			m.putInt(money2);
			m.putInt(money3);
			m.putInt(petneedid);// 宠物需要的id
			if (MsgHandler.waitForRequest(m)) {// 等待返回合成结果
				m = MsgHandler.getReceiveMsg();
				if (m != null) {
					// The reply starts with the added-item block, which processAddItemMsg consumes
					// before the money fields.
					String text = MsgHandler.processAddItemMsg(m, 2);

					// The server's totals overwrite the player's money instead of costs being
					// subtracted locally.
					money1 = m.getInt();
					money2 = m.getInt();
					money3 = m.getInt();
					player.money1 = money1;
					player.money2 = money2;
					player.money3 = money3;

					// An int count follows, then that many short bag slots to remove.
					int num = m.getInt();

					for (int i = 0; i < num; i++) {
						bag.removeItem(m.getShort());
					}
					UIHandler.alertMessage(text);
					result = true;
					UIHandler.updateWorldPlayerInfoUI();
					// When a UI of type 201/4 is open, its money display is refreshed as well.
					UIHandler UI = UIHandler.getUIByType(201,
							4);
					if (UI != null)
						UIHandler.updateDataToPlayerMoney(UI, player);
				}
			}

		}
		return result;
	}

	/**
	 * Returns null when pet is null or no reply arrives. A refusal alerts the server text and
	 * returns a PetComposite with no list; otherwise returns a filled recipe with its candidate
	 * materials.
	 */
	public static PetComposite doPetCompositeSelectPetData(MyPet pet) {
		PetComposite pc = null;
		if (pet == null)
			return pc;
		Message m = new Message(11510);
		m.putShort(pet.pettype);
		m.putByte(pet.grade);
		m.putShort(GameWorld.shopID);
		m.putInt(pet.petneedid);

		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				pc = new PetComposite();
				boolean result = m.getBoolean();
				if (result) {// 成功
					// The recipe id comes from the pet so the later confirmation sends the same
					// id.
					pc.petid = pet.petneedid;
					pc.petneednum = m.getByte();
					pc.pettype = m.getShort();
					pc.petgrade = m.getByte();
					pc.vcompositeList = new Vector();
					int num = m.getByte();

					for (int i = 0; i < num; i++) {
						PetComposite pet1 = new PetComposite();
						// Each candidate arrives with its selection flag preset by the server,
						// then slot, name, level and grade.
						pet1.ischoice = m.getBoolean();
						pet1.petslotpos = m.getShort();
						pet1.petname = m.getString();
						pet1.petlevel = m.getByte();
						pet1.petgrade = m.getByte();
						if (pet1 != null)
							pc.vcompositeList.addElement(pet1);
					}
					pc.petneedmoney1 = m.getInt();
					pc.petneedmoney2 = m.getInt();
					pc.petneedmoney3 = m.getInt();
					// getEnSureSelectInfo appends this server text after the materials list.
					pc.petneedinfo = m.getString();
				} else {
					String text = m.getString();
					UIHandler.alertMessage(text);
				}
			}
		}

		return pc;
	}

	// 每次选择的更新
	public void updateVcompositeList(PetComposite spc) {
		if (vcompositeList == null || vcompositeList.size() <= 0)
			return;
		for (int i = 0; i < vcompositeList.size(); i++) {
			PetComposite pc = (PetComposite) vcompositeList.elementAt(i);
			if (pc == null)
				continue;
			if (pc.petslotpos == spc.petslotpos) {
				vcompositeList.setElementAt(spc, i);
			}
		}
	}

	/**
	 * True when no pets are needed; otherwise true only when the selected count equals petneednum
	 * exactly, e.g. need 2 with 3 selected gives false.
	 */
	public boolean isFullFit() {
		if (petneednum <= 0)
			return true;
		boolean fit = false;
		if (vcompositeList == null || vcompositeList.size() <= 0)
			return fit;
		int num = 0;
		for (int i = 0; i < vcompositeList.size(); i++) {
			PetComposite pc = (PetComposite) vcompositeList.elementAt(i);
			if (pc == null)
				continue;
			if (pc.ischoice) {
				num++;
			}
		}
		if (num == petneednum) {
			fit = true;
		}
		return fit;
	}

	// 获得已经选择的宠物总和
	public String getSelectInfo() {
		// Gives " × need" and, once at least one is selected, adds the selected count in one color
		// when it equals the need and another otherwise; e.g. need 3, selected 2 gives " × 3 (2)"
		// in the mismatch color.
		String info = "";
		info = info + " × " + petneednum;
		if (vcompositeList != null && vcompositeList.size() > 0) {

			int num = 0;
			for (int i = 0; i < vcompositeList.size(); i++) {
				PetComposite pc = (PetComposite) vcompositeList.elementAt(i);
				if (pc == null)
					continue;
				if (pc.ischoice) {
					num++;
				}
			}
			if (num > 0) {
				int color;
				if (num == petneednum) {
					color = 0xff00;
				} else {
					color = 0xff0000;
				}

				info = info+" ("+PowerString.makeColorString(num+"", color)+")";
			}

		}
		info=Utilities.manageString("Chọn tài liệu hợp thành %U",info);
		
		return info;
	}

	/**
	 * The array has petneednum entries and is filled with the slots of selected entries in list
	 * order, stopping once full. With fewer selections the trailing entries stay 0. Returns null
	 * for an empty list.
	 */
	public short[] getSelectslotposArray() {
		short slotpos[] = null;
		if (vcompositeList == null || vcompositeList.size() <= 0)
			return slotpos;
		int num = 0;
		slotpos = new short[petneednum];
		for (int i = 0; i < vcompositeList.size(); i++) {
			PetComposite pc = (PetComposite) vcompositeList.elementAt(i);
			if (pc == null)
				continue;
			if (pc.ischoice) {
				if (num <= petneednum - 1) {
					slotpos[num] = pc.petslotpos;
					num++;
				} else
					break;
			}
		}
		return slotpos;
	}

	/**
	 * Builds the confirmation text: each positive cost colored by affordability, then the selected
	 * materials grouped by identical display string with a count.
	 */
	public String getEnSureSelectInfo() {
		Player player = GameWorld.myPlayer;

		if (player == null)
			return "";
		String resourcecost = "";
		if (petneedmoney1 > 0) {
			resourcecost = resourcecost + "KNB"
					+ getMoneyStr(player.money1, petneedmoney1, 11) + "\n";
		}
		if (petneedmoney2 > 0) {
			resourcecost = resourcecost+"Lá"
					+ getMoneyStr(player.money2, petneedmoney2, 12) + "\n";
		}
		if (petneedmoney3 > 0) {
			resourcecost = resourcecost+"Bạc"
					+ getMoneyStr(player.money3, petneedmoney3, 13) + "\n";
		}

		if (vcompositeList != null && vcompositeList.size() > 0) {
			Vector vinfo = new Vector();
			// num is indexed by position in vinfo, which never grows past the list size.
			int num[] = new int[vcompositeList.size()];
			int j = 0;
			for (int i = 0; i < vcompositeList.size(); i++) {
				PetComposite petcomposite = (PetComposite) vcompositeList
						.elementAt(i);
				if (petcomposite == null)
					continue;

				if (petcomposite.ischoice) {
					String info = "/c"+Integer.toHexString(Define.getGradeColor(petcomposite.petgrade))+petcomposite.petname + "/p  "
							+ Utilities.manageString(GameText.getText(177), petcomposite.petlevel + "");
					if (!vinfo.contains(info)) {
						vinfo.addElement(info);// 增加宠物名称
						num[j] = 1;
						j++;
					} else {
						// Identical strings (same color, name and level) are merged; e.g. two
						// selected level-5 pets of the same name and grade give one line ending "×
						// 2".
						num[vinfo.lastIndexOf(info)]++;
					}

				}
			}
			for (int i = 0; i < vinfo.size(); i++) {
				resourcecost = resourcecost+vinfo.elementAt(i) + " × " + num[i] + "\n";
			}
		}
		resourcecost=Utilities.manageString("Chọn dùng: \n%U\n%U\n\nSau khi hợp thành trân thú tài liệu sẽ biến mất, không trả lại.",
				new String[]{resourcecost, petneedinfo});
		return resourcecost;
	}

	/**
	 * Returns need_v as colored text. A fixed fallback color is used when cur_v < need_v or
	 * selecttype is not 11, 12 or 13; otherwise the color for that currency, and
	 * getEnSureSelectInfo passes 11 to 13 for money1 to money3.
	 */
	public String getMoneyStr(int cur_v, int need_v, int selecttype) {
		int color = 0xff0000;
		if (cur_v >= need_v) {
			switch (selecttype) {
			case 11:
				color = 0xffff00;
				break;
			case 12:
				color = 0x9acaff;
				break;
			case 13:
				color = 0xc45712;
				break;
			}
		}

		return PowerString.makeColorString(need_v+"", color);
	}

}
