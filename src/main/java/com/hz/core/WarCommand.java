/*
 * Describes a war command received from the server: its level, its requirements, the number of
 * rounds it lasts, its effects on both sides and an optional durability change to buildings.
 * formBytes fills every field from a Message, and getNameInfo and getInfo render text from those
 * fields. isCanUse and getReqArmyRateValue compare the requirements against the global
 * GameCanvas.countryWar state, which must be set for the command to be usable.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.net.Message;
import com.hz.string.PowerString;

public class WarCommand {

	/**
	 * Target IDs for buildPower; getBuildPowerDesc switches on these same literal values.
	 */
	public static final byte BUILD_BUFF_ID_NULL = 0;

	public static final byte BUILD_BUFF_ID_PALACE = 1;

	public static final byte BUILD_BUFF_ID_UP_WALL = 2;

	public static final byte BUILD_BUFF_ID_DOWN_WALL = 3;

	public static final byte BUILD_BUFF_ID_UP_TOWER = 4;

	public static final byte BUILD_BUFF_ID_MIDDLE_TOWER = 5;

	public static final byte BUILD_BUFF_ID_DOWN_TOWER = 6;

	public static final byte BUILD_BUFF_ID_ALL = 100;

	public short did;

	private String name;

	private String info;

	private byte level;

	private byte reqCamp;

	private int reqArmy;

	private byte reqBook;

	private byte reqArmyRate;

	private byte round;

	private short power1;

	private short powervalue1;

	private short power2;

	private short powervalue2;

	private short enemypower1;

	private short enemypowervalue1;

	private short enemypower2;

	private short enemypowervalue2;

	private byte buildPower;

	private short buildPowerValue;

	/**
	 * Returns empty when either argument is zero. Otherwise it picks a prefix by the sign of
	 * value, appends the target name, and inserts the value unchanged, sign included. For example,
	 * (3, -20) produces the reduce prefix, the lower-wall name and -20, colored red. An ID outside
	 * 1..6 and 100 adds no target name.
	 */
	public static final String getBuildPowerDesc(int buildPower, int value) {
		String desc;
		if (buildPower == 0 || value == 0) {
			desc = "";
		} else {
			StringBuffer desBuff = new StringBuffer();
			if (value > 0) {
				desBuff.append("Hồi phục");
			} else {
				desBuff.append("Giảm");
			}
			switch (buildPower) {
			case 100:
				desBuff.append("Mọi kiên trúc");
				break;
			case 1:
				desBuff.append("Hoàng Cung ");
				break;
			case 2:
				desBuff.append(" Tường Thành Trên");
				break;
			case 3:
				desBuff.append("Tường Thành Dưới");
				break;
			case 4:
				desBuff.append(" Tiễn Tháp Trên ");
				break;
			case 5:
				desBuff.append(" Tiễn Tháp Giữa ");
				break;
			case 6:
				desBuff.append(" Tiễn Tháp Dưới ");
				break;
			}
			desBuff.append(Utilities.manageString("Độ bền %U điểm",
					value + ""));
			desc = PowerString.makeColorString(desBuff.toString(), value > 0 ? 0x00ff00
					: 0xff0000);
		}
		return desc;
	}

	/**
	 * Needs a non-null msg. The read order, with the book before the army requirement, the
	 * building effect between own and enemy effects and the army rate last, has to match the
	 * sender.
	 */
	public static WarCommand formBytes(Message msg) {
		WarCommand warCommand = new WarCommand();
		warCommand.did = msg.getShort();
		warCommand.name = msg.getString();
		warCommand.info = msg.getString();
		warCommand.level = msg.getByte();
		warCommand.reqCamp = msg.getByte();
		warCommand.reqBook = msg.getByte();
		warCommand.reqArmy = msg.getInt();
		warCommand.round = msg.getByte();
		warCommand.power1 = (short) (msg.getByte() & 0xffff);
		warCommand.powervalue1 = msg.getShort();
		warCommand.power2 = (short) (msg.getByte() & 0xffff);
		warCommand.powervalue2 = msg.getShort();
		warCommand.buildPower = msg.getByte();
		warCommand.buildPowerValue = msg.getShort();
		warCommand.enemypower1 = (short) (msg.getByte() & 0xffff);
		warCommand.enemypowervalue1 = msg.getShort();
		warCommand.enemypower2 = (short) (msg.getByte() & 0xffff);
		warCommand.enemypowervalue2 = msg.getShort();
		warCommand.reqArmyRate = msg.getByte();
		return warCommand;
	}

	public String getNameInfo() {
		StringBuffer desTxt = new StringBuffer();
		desTxt.append(PowerString.makeColorString(Utilities.manageString(
				"%U (Lv %U)",
				new String[] { name, level + "" }), 0xffff00));
		return desTxt.toString();
	}

	public String getInfo() {
		StringBuffer desTxt = new StringBuffer();

		desTxt.append(PowerString.makeColorString(Utilities.manageString(
				"%U (Lv %U)",
				new String[] { name, level + "" }), 0xffff00) + "\n");

		// The round count is shown only when it is positive.
		if (round > 0) {
			desTxt.append(Utilities.manageString("Số hiệp có tác dụng: %U",
					round + "" + "\n"));
		}
		String reqTxt = "";
		if (reqCamp > 0) {
			reqTxt += "" + Utilities.manageString("Quân doanh Lv %U ",
					reqCamp + "") + "  ";
		}
		if (reqBook > 0) {
			reqTxt += ""
					+ Utilities.manageString("Chỉ Lệnh Thư %U  ", reqBook + ""
							+ "  ");
		}
		// An absolute army requirement takes precedence; the rate form is shown only when reqArmy
		// is zero or less.
		if (reqArmy > 0) {
			reqTxt += "" + Utilities.manageString("Quân lực %U  ", reqArmy + ""
					+ "  ");
		} else if (reqArmyRate > 0) {
			reqTxt += Utilities.manageString(
					"Điểm quân lực %U (Điểm quân lực tối đa %U%)", new String[] {
							getReqArmyRateValue() + "", reqArmyRate + "" })
					+ "  ";
		}
		if (!Tool.isNullText(reqTxt)) {
			desTxt.append(Utilities.manageString("Yêu cầu: %U", reqTxt + ""
					+ "\n"));
		}
		String powerTxt = "";
		if (power1 != 0 && powervalue1 != 0) {
			powerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(power1, powervalue1), 0x00ff00) + "  ";
		}
		if (power2 != 0 && powervalue2 != 0) {
			powerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(power2, powervalue2), 0x00ff00) + "  ";
		}
		if (!Tool.isNullText(powerTxt)) {
			desTxt.append(Utilities.manageString("Hiệu ứng với quân ta : %U",
					powerTxt + "" + "\n"));
		}

		if (buildPower != 0 && buildPowerValue != 0) {
			desTxt.append(getBuildPowerDesc(buildPower, buildPowerValue) + "\n");
		}

		String enemPowerTxt = "";
		if (enemypower1 != 0 && enemypowervalue1 != 0) {
			enemPowerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(enemypower1, enemypowervalue1), 0xff0000) + "  ";
		}
		if (enemypower2 != 0 && enemypowervalue2 != 0) {
			enemPowerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(enemypower2, enemypowervalue2), 0xff0000) + "  ";
		}
		if (!Tool.isNullText(enemPowerTxt)) {
			desTxt.append(Utilities.manageString("Hiệu ứng quân đối địch : %U",
					enemPowerTxt + "" + "\n"));
		}

		if (!Tool.isNullText(info)) {
			desTxt.append(Utilities.manageString("Miêu tả: %U", info + "" + "\n"));
		}
		return desTxt.toString();
	}

	public int getReqArmyRateValue() {
		// The rate is a percentage of the maximum, and integer division truncates it: strengthMax
		// 1234 at rate 25 gives 30850/100 = 308. The result is 0 when there is no war state.
		return GameCanvas.countryWar == null ? 0
				: (GameCanvas.countryWar.strengthMax * reqArmyRate / 100);
	}

	/**
	 * Checks the requirements in order and records only the first shortfall; with a null perror
	 * the message goes to a buffer that is then thrown away. The method returns false when there
	 * is no war state.
	 */
	public boolean isCanUse(StringBuffer perror) {
		if (perror == null) {
			perror = new StringBuffer();
		}
		CountryWar war = GameCanvas.countryWar;
		boolean isCanUse = false;
		if (war != null) {
			if (war.armyLevel < reqCamp) {
				perror.append(Utilities.manageString(
						"Cấp quân doanh còn thiếu /cFF0000%U cấp/p\n",
						(reqCamp - war.armyLevel) + ""));
			} else if (war.bookNum < reqBook) {
				perror.append(Utilities.manageString(
						"Chỉ Lệnh Thư còn thiếu /cFF0000%U cuốn/p\n", (reqBook - war.bookNum)
								+ ""));
			} else if (war.strength < reqArmy) {
				perror.append(Utilities.manageString(
						"Quân lực còn thiếu /cFF0000%U điểm/p\n", (reqArmy - war.strength)
								+ ""));
			} else {
				// The rate check runs even when reqArmy is positive. For example, strengthMax 1000
				// at rate 30 needs 300, so a strength of 250 reports a shortfall of 50.
				int reqStrength = war.strengthMax * reqArmyRate / 100;
				if (war.strength < reqStrength) {
					perror.append(Utilities.manageString(
							"Quân lực còn thiếu /cFF0000%U điểm/p\n",
							(reqStrength - war.strength) + ""));
				} else {
					isCanUse = true;
				}
			}
		}
		return isCanUse;
	}
}
