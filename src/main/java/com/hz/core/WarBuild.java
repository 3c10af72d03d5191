/*
 * Models one building in a country war: its position, durability, level, description, up to two
 * effects on its own side and two on the enemy, and the cost of its next level. formBytesToList
 * reads a building from a server Message and, when isNext is true, also the upgrade requirements.
 * isCanUpdate, exeDeductUpdateLevel and doUpdateLevel all work from the entry held in
 * nextWarBuild. The remaining methods build display text, using PowerString color markup and %U
 * templates filled by Utilities.manageString.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.net.Message;
import com.hz.string.PowerString;

public class WarBuild {

	public byte buildPos;

	public short buildHP;

	/**
	 * Set only in the constructors and final, so doUpdateLevel cannot change it.
	 */
	public final short buildHPMax;

	public String buildName;

	public byte buildLevel;

	public String buildInfo;

	public short power1;

	public short powerValue1;

	public short power2;

	public short powerValue2;

	public short enemyPower1;

	public short enemyPowerValue1;

	public short enemyPower2;

	public short enemyPowerValue2;

	public byte playerNum;

	public byte armyNum;

	public int reqMoney1;

	public int reqMoney3;

	public int reqWood;

	public int reqIron;

	public int reqStone;

	public int reqArmyValue;

	public int reqProsperity;

	public int reqLand;

	public byte reqBookNum;

	public byte reqCampLevel;

	/**
	 * Entry for the next level; null means no upgrade is available, and doUpdateLevel sets it back
	 * to null once it is applied.
	 */
	public WarBuild nextWarBuild;

	public WarBuild(byte buildPos, short buildHP) {
		// Treats the current durability as the maximum.
		this(buildPos, buildHP, buildHP);
	}

	public WarBuild(byte buildPos, short buildHP, short buildHPMax) {
		this.buildPos = buildPos;
		// Looked up with the true flag; formBytesToList replaces it with the false form after
		// construction.
		buildName = CountryWar.getBuildName(buildPos, true);
		this.buildHP = buildHP;
		this.buildHPMax = buildHPMax;
	}

	/**
	 * Returns null for a null msg. Fields must be read in exactly this order to stay aligned with
	 * the message. Durability arrives as a single byte, so it ranges from -128 to 127.
	 */
	public static WarBuild formBytesToList(Message msg, boolean isNext) {
		WarBuild warBuild = null;
		if (msg != null) {
			byte buildPos = msg.getByte();
			byte buildHp = msg.getByte();
			warBuild = new WarBuild(buildPos, buildHp);
			warBuild.buildName = CountryWar.getBuildName(buildPos, false);
			warBuild.buildLevel = msg.getByte();
			warBuild.buildInfo = msg.getString();
			// The byte is sign-extended and then masked to 16 bits, so -1 becomes 0xFFFF and then
			// short -1 again, while 0..127 pass through unchanged.
			warBuild.power1 = (short) (msg.getByte() & 0xffff);
			warBuild.powerValue1 = msg.getShort();
			warBuild.power2 = (short) (msg.getByte() & 0xffff);
			warBuild.powerValue2 = msg.getShort();
			warBuild.enemyPower1 = (short) (msg.getByte() & 0xffff);
			warBuild.enemyPowerValue1 = msg.getShort();
			warBuild.enemyPower2 = (short) (msg.getByte() & 0xffff);
			warBuild.enemyPowerValue2 = msg.getShort();
			if (isNext) {
				// upgrade requirements follow only for the next-level entry
				warBuild.reqMoney1 = msg.getInt();
				warBuild.reqMoney3 = msg.getInt();
				warBuild.reqIron = msg.getInt();
				warBuild.reqWood = msg.getInt();
				warBuild.reqStone = msg.getInt();
				warBuild.reqBookNum = msg.getByte();
				warBuild.reqArmyValue = msg.getInt();
				warBuild.reqProsperity = msg.getInt();
				warBuild.reqCampLevel = msg.getByte();
				warBuild.reqLand = msg.getInt();
			}
		}
		return warBuild;
	}

	/**
	 * Copies the level, durability and effects but not the name, the maximum or the requirement
	 * fields. It then clears nextWarBuild, so exeDeductUpdateLevel has to be called before this
	 * method, or it will find nothing to deduct.
	 */
	public void doUpdateLevel() {
		if (nextWarBuild != null) {
			buildPos = nextWarBuild.buildPos;
			buildHP = nextWarBuild.buildHP;
			buildLevel = nextWarBuild.buildLevel;
			buildInfo = nextWarBuild.buildInfo;
			power1 = nextWarBuild.power1;
			powerValue1 = nextWarBuild.powerValue1;
			power2 = nextWarBuild.power2;
			powerValue2 = nextWarBuild.powerValue2;
			enemyPower1 = nextWarBuild.enemyPower1;
			enemyPowerValue1 = nextWarBuild.enemyPowerValue1;
			enemyPower2 = nextWarBuild.enemyPower2;
			enemyPowerValue2 = nextWarBuild.enemyPowerValue2;
			nextWarBuild = null;
		}
	}

	public String getBuildName() {
		// GameText entry 177 is used as a template, filled with the level and wrapped in
		// parentheses after the name.
		return buildName
				+ "("
				+ Utilities.manageString(GameText.getText(177), buildLevel
						+ "") + ")";
	}

	public boolean isCanUpdate() {
		return nextWarBuild != null;
	}

	/** Takes what the next level costs from the country's treasury. */
	public void exeDeductUpdateLevel(Country country) {
		// Only six costs are subtracted; army value, prosperity, camp level and land are left
		// alone. Nothing here checks that the country can afford the cost, so a shortfall leaves
		// negative balances.
		if (nextWarBuild != null) {
			country.money1 -= nextWarBuild.reqMoney1;
			country.money3 -= nextWarBuild.reqMoney3;
			country.wood -= nextWarBuild.reqWood;
			country.stone -= nextWarBuild.reqStone;
			country.iron -= nextWarBuild.reqIron;
			country.bookNum -= nextWarBuild.reqBookNum;
		}
	}

	/**
	 * Builds a yellow header with name and durability, then green own-side effects, red enemy
	 * effects, the description and, when isDesReq is true, this object's own requirement fields.
	 * An effect is listed only when both its type and its value are non-zero; for example,
	 * power1=3 with powerValue1=0 is skipped. Sections with no content are left out.
	 */
	public String getArmyBuildInfo(boolean isDesReq) {
		StringBuffer desTxt = new StringBuffer();
		desTxt.append(PowerString.makeColorString(
				Utilities.manageString("%U  Độ bền: %U", new String[] {
						getBuildName(), buildHP + "" }), 0xffff00)
				+ "\n");
		String powerTxt = "";
		if (power1 != 0 && powerValue1 != 0) {
			powerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(power1, powerValue1), 0x00ff00) + "  ";
		}
		if (power2 != 0 && powerValue2 != 0) {
			powerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(power2, powerValue2), 0x00ff00) + "  ";
		}
		if (!Tool.isNullText(powerTxt)) {
			desTxt.append(Utilities.manageString("Hiệu ứng đối với bên mình : %U",
					powerTxt + "" + "\n"));
		}
		String enemPowerTxt = "";
		if (enemyPower1 != 0 && enemyPowerValue1 != 0) {
			enemPowerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(enemyPower1, enemyPowerValue1), 0xff0000) + "  ";
		}
		if (enemyPower2 != 0 && enemyPowerValue2 != 0) {
			enemPowerTxt += "" + PowerString.makeColorString(Define.getPowerDesc(enemyPower2, enemyPowerValue2), 0xff0000) + "  ";
		}
		if (!Tool.isNullText(enemPowerTxt)) {
			desTxt.append(Utilities.manageString("Hiệu ứng đối với bên địch : %U",
					enemPowerTxt + "" + "\n"));
		}
		if (!Tool.isNullText(buildInfo)) {
			desTxt.append(Utilities.manageString("Miêu tả: %U", buildInfo + ""
					+ "\n"));
		}
		if (isDesReq) {
			desTxt.append(Utilities
					.manageString(
							"Thăng cấp cần: \n%USắt: %U\nGỗ: %U\nĐá: %U\nChỉ Lệnh Thư: %U\nQuân lực: %U\nPhồn vinh: %U\nCấp quân doanh: %U\nĐất: %U\n",
							new String[] {
									"KNB"
											+ reqMoney1
											+ "\n"
											+ "Bạc"
											+ reqMoney3
											+ "\n",
									reqIron + "", reqWood + "", reqStone + "",
									reqBookNum + "", reqArmyValue + "",
									reqProsperity + "", reqCampLevel + "",
									reqLand + "" }));
		}

		return desTxt.toString();
	}

	public boolean isDestroy() {
		// Durability at or below zero counts as destroyed.
		return buildHP <= 0;
	}

	public String getHPInfo() {
		return isDestroy() ? "Đã phá hủy" : buildHP + "";
	}

	public String getArmyNumInfo() {
		// Shown as army count over player count, e.g. 3/10.
		return armyNum + "/" + playerNum;
	}

	public void clearArmyNum() {
		armyNum = 0;
		playerNum = 0;
	}

	public void setArmyNum(byte armyNum, byte allPlayerNum) {
		this.armyNum = armyNum;
		playerNum = allPlayerNum;
	}

	public String getInfo() {
		StringBuffer desTxt = new StringBuffer();
		desTxt.append(Utilities.manageString(
				"(Cấp %U)\nĐộ bền: %U\nQuân đội: %U\nLính: %U\n",
				new String[] { buildLevel + "", buildHP + "", armyNum + "",
						playerNum + "" }));
		// Reads the global war state; when it is null, only the level and count lines appear.
		desTxt.append(getPowerDesc(GameCanvas.countryWar));
		return desTxt.toString();
	}

	/**
	 * Covers own-side effects only. Unlike getArmyBuildInfo, each effect is colored by the sign of
	 * its value: positive is green and negative is red. The label depends on whether countryWar
	 * reports this position as an enemy building.
	 */
	public String getPowerDesc(CountryWar countryWar) {
		String infoTxt;
		if (countryWar == null) {
			infoTxt = "";
		} else {
			StringBuffer titleBuff = new StringBuffer();
			if (power1 != 0 && powerValue1 != 0) {
				titleBuff.append(PowerString.makeColorString(
						Define.getPowerDesc(power1, powerValue1),
						powerValue1 > 0 ? 0x00ff00
								: 0xff0000)
						+ "  ");
			}
			if (power2 != 0 && powerValue2 != 0) {
				titleBuff.append(PowerString.makeColorString(
						Define.getPowerDesc(power2, powerValue2),
						powerValue2 > 0 ? 0x00ff00
								: 0xff0000)
						+ "  ");
			}
			if (Tool.isNullText(titleBuff.toString())) {
				infoTxt = "";
			} else {
				infoTxt = Utilities.manageString("Dưới %U %U, %U của mi", new String[] { countryWar.isEnemyBuildPos(buildPos) ? "Địch" : "Ta", 
						CountryWar.getBuildName(buildPos, false),
						titleBuff.toString() });
			}
		}
		return infoTxt;
	}
}
