/*
 * Builds a centred test window describing one hard-coded weapon: a title bar, an icon-and-name
 * text area beside a clone of the player sprite, a left/right page indicator, a stat text area and
 * a three-column grid of buttons, then passes the tree to UIHandler.createUI. The image sets are
 * static fields loaded by TestArmInfoView1 before getTopWindow, because every builder reads them.
 */
package com.hz.test.ui;

import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class TestArmInfoView {
	
	static ImageSet attrSet1;
	static ImageSet attrSet2;
	static ImageSet personSet;

	static int WINDOW_WIDTH = 240;
	static int WINDOW_HEIGHT = 320;
	
	static int fontHeight = 12;
	
	/**
	 * Built once when the class initialises, so the item icon string is fixed from then on.
	 */
	static String armInfo = PowerString.makeItemIconString(2, 2, 0)
			+ "破坏长剑(已绑定)\n传说中的神剑，无坚不摧!";
	
	static String armDetail = "种类：长剑(单手)\n攻击力:20 - 40     命中: 240\n宝石镶嵌:7/20     力量: +50\n效果1：敏捷+5\n效果2：出手速度+20";
	
	static String[] buttomName = { "装备", "宝石镶嵌", "丢弃", "装备比较", "移动" };

	static int currentPage = 1;
	static int totalPage = 3;

	public static void TestArmInfoView1() {

		attrSet1 = ImageSet.createImageSet("/common/", (short) 100);
		attrSet2 = ImageSet.createImageSet("/common/", (short) 101);
		personSet = ImageSet.createImageSet("/common/", (short) 102);

		GWindow windowWindow = new GWindow(new int[40]);
		windowWindow.setBounds((GameCanvas.SCREEN_WIDTH - WINDOW_WIDTH) / 2,
				(GameCanvas.SCREEN_HEIGHT - WINDOW_HEIGHT) / 2, WINDOW_WIDTH,
				WINDOW_HEIGHT);

		GWindow topWin = getTopWindow();

		GWindow buttomGroupWin = getButtomGroup(buttomName);
		// Sits lower than in the compare view because the grouped panel here is 221 pixels tall
		// instead of 204.
		buttomGroupWin.setPos(9, 247);

		windowWindow.add(buttomGroupWin);
		windowWindow.add(topWin);

		windowWindow.layout();
		windowWindow.setAbs();

		UIHandler.createUI(windowWindow);
	}

	public static GWindow getTopWindow() {

		GWindow topWindow = new GWindow(new int[40]);
		topWindow.setBounds(3, 0, 232, 238);

		GPixelLabel titleLabel = getTopLabel();
		GWindow leftRightMenu = getLeftRightLabel();
		GTextArea armDetail2 = getTextArea1();
		GTextArea armDetail3 = getTextArea2();

		int personWidth = personSet.getFrameWidth(0);
		int personHeight = personSet.getFrameHeight(0);

		GGameIcon person = new GGameIcon(new int[40]);
		person.setBackground(personSet, 0, 3);
		person.setData(GameSprite.cloneSprite(GameWorld.myPlayer.getPlayerSprite()), true);
		person.setOffsetXY(0, -5);
		// Placed at x 155, just right of the 150-wide text area that starts at x 3.
		person.setBounds(155, 4, personWidth, personHeight);

		GWindow groupTopWindow = new GWindow(new int[40]);
		groupTopWindow.setData(new int[]{0x597A7, 0xC3E9F0}, null, 0);
		groupTopWindow.setBounds(0, 22, 232, 221);
		groupTopWindow.add(leftRightMenu);
		groupTopWindow.add(armDetail2);
		groupTopWindow.add(armDetail3);
		groupTopWindow.add(person);

		topWindow.add(titleLabel);
		topWindow.add(groupTopWindow);

		return topWindow;

	}

	public static GPixelLabel getTopLabel() {

		GPixelLabel topLabel = new GPixelLabel(new int[40],
				12);
		topLabel.setBack(new int[] { 0x3B4B, 0x5C5A41, 0x73ADA6 }, attrSet1,
				6, -1);
		topLabel.setLineColorTable(new int[] { 0x26B71, 0x6629F,
				0, 0 }, true);
		topLabel.setBounds(0, 0, 232, 22);

		return topLabel;
	}

	/**
	 * The page text is built once from currentPage and totalPage, giving "1/3"; later changes to
	 * those fields do not update the label.
	 */
	public static GWindow getLeftRightLabel() {

		GWindow leftRightLabel = new GWindow(new int[40]);
		leftRightLabel.setBounds(59, 200, 112, 19);
		leftRightLabel.setHLayout(10, 1024);
		leftRightLabel.setFirstFocus();

		GIcon leftIcon = new GIcon(new int[40]);
		leftIcon.setIconData(attrSet2, 2, 1, 3);
		leftRightLabel.add(leftIcon);

		GPixelLabel pageLabel = new GPixelLabel(new int[40],
				fontHeight);
		pageLabel.setData(String.valueOf(currentPage)
				+ "/" + String.valueOf(totalPage), 0xFFFFFF,
				0, 3);
		leftRightLabel.add(pageLabel);

		GIcon rightIcon = new GIcon(new int[40]);
		rightIcon.setIconData(attrSet2, 2, 0, 3);
		leftRightLabel.add(rightIcon);

		return leftRightLabel;
	}

	public static GTextArea getTextArea1() {

		GTextArea resultTextArea = new GTextArea(new int[40]);
		resultTextArea.setBounds(3, 3, 150, 79);
		resultTextArea.setBorder(5, 5, 8, 8);
		resultTextArea.setData(armInfo, 0x214570, 20, true);
		resultTextArea.setBack(new int[] { 0xE8F6F7, 0x0B588C, 0x3BA9CE,
				0x0B588C }, attrSet1, 4);

		return resultTextArea;
	}

	/**
	 * Same bounds as the compare view's text area, but with no scroll bar and a bottom border of
	 * 8.
	 */
	public static GTextArea getTextArea2() {

		GTextArea resultTextArea = new GTextArea(new int[40]);
		resultTextArea.setBounds(3, 83, 226, 116);
		resultTextArea.setBorder(5, 5, 8, 8);

		resultTextArea.setLineColor(0xB4B4B4);
		resultTextArea.setData(armDetail, 0x214570);
		resultTextArea.setBack(new int[] { 0xE8F6F7, 0x0B588C, 0x3BA9CE,
				0x0B588C }, attrSet1, 4);

		return resultTextArea;
	}

	/**
	 * Rows are the name count divided by 3, rounded up, and each button is 60x25 on a grid spaced
	 * 81 across and 28 down; names beyond the count break out of the last row.
	 */
	public static GWindow getButtomGroup(String[] buttonName) {

		int col = 3;
		int row = buttonName.length / col;
		if (buttonName.length % col != 0)
			row++;
		int winHeight = row * 28 - 3;

		GWindow buttomGroupWindow = new GWindow(new int[40]);
		buttomGroupWindow.setBounds(0, 0, 222, winHeight);

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (3 * i + j >= buttonName.length)
					break;
				GPixelLabel label = new GPixelLabel(
						new int[40], fontHeight);
				label.setData(buttonName[3 * i + j], 0xFBF0C2, 0xFFFFFF,
						3);
				label.setBack(new int[] { 0x48CB0, 0x2734 }, null, 0);
				label.setFocusColorTable(new int[] { 0x85B912, 0x2734 });
				label.setLineColorTable(new int[] { 0xAAF4D1, 0xBECC, 0x4A0B8,
						0xCEEFA8, 0xA0E53E, 0x8DCD1E }, false);
				label.setBounds(j * 81, i * 28, 60, 25);
				buttomGroupWindow.add(label);
			}
		}
		return buttomGroupWindow;
	}
}
