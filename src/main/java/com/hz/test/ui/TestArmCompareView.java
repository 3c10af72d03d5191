/*
 * Builds a centred test window comparing two hard-coded weapons: a title bar, two copies of the
 * player sprite with an arrow between them, a scrolling text area listing each stat as old -> new,
 * and a three-column grid of buttons, then passes the tree to UIHandler.createUI. State is shared
 * through static fields: the image sets and armDetail are read by the builder methods, so
 * TestArmCompareView1 loads and fills them before it calls getTopWindow.
 */
package com.hz.test.ui;

import com.hz.common.Tool;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLinePanel;
import com.hz.gui.GPixelLabel;
import com.hz.gui.GScrollBar;
import com.hz.gui.GTextArea;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class TestArmCompareView {
	
	static ImageSet attrSet1;
	static ImageSet attrSet2;
	static ImageSet personSet;

	static int WINDOW_WIDTH = 240;
	static int WINDOW_HEIGHT = 320;
	
	static int fontHeight = 12;
	
	static String armDetail = "";
	
	static String[] buttomName = { "装备", "宝石镶嵌", "丢弃", "装备比较", "移动" };

	static int currentPage = 1;
	static int totalPage = 3;

	public static void TestArmCompareView1() {

		// These image sets must load before getTopWindow, since the title, person panel and text
		// area builders read them.
		attrSet1 = ImageSet.createImageSet("/common/", (short) 100);
		attrSet2 = ImageSet.createImageSet("/common/", (short) 101);
		personSet = ImageSet.createImageSet("/common/", (short) 102);

		ArmInfo oldArm = new ArmInfo("雪狐剑", "00", "剑", 10, 100, 100, 100, 100, 100, 100);
		ArmInfo newArm = new ArmInfo("无双剑", "02", "剑", 20, 50, 200, 200, 200, 200, 200);
		
		// Must run before getTopWindow, because getTextArea copies armDetail when it is built.
		setArmCompareData(oldArm, newArm);
		
		GWindow windowWindow = new GWindow(new int[40]);
		// Centres the window, e.g. a 360x640 screen puts the 240x320 window at 60,160.
		windowWindow.setBounds((GameCanvas.SCREEN_WIDTH - WINDOW_WIDTH) / 2,
				(GameCanvas.SCREEN_HEIGHT - WINDOW_HEIGHT) / 2, WINDOW_WIDTH,
				WINDOW_HEIGHT);

		GWindow topWin = getTopWindow();

		GWindow buttomGroupWin = getButtomGroup(buttomName);
		buttomGroupWin.setPos(9, 230);

		windowWindow.add(buttomGroupWin);
		windowWindow.add(topWin);

		windowWindow.layout();
		windowWindow.setAbs();

		UIHandler.createUI(windowWindow);
	}
	
	/**
	 * Builds the markup text into armDetail: a header line with both icons and names, the type and
	 * level lines, then one line per stat.
	 */
	public static void setArmCompareData(ArmInfo oldArm, ArmInfo newArm){
		
		String labelString = PowerString.makeItemIconString(Tool.parseInt(oldArm.iconID), 0, 0)
				+ "/cff0000" + oldArm.name + "/p  ->  "
				+ PowerString.makeItemIconString(Tool.parseInt(newArm.iconID), 0, 0)
				+ "/c00ff00" + newArm.name + "/p\n";
		
		labelString += "武器类型：" + oldArm.typeName + "  ->  " + newArm.typeName + "\n";
		labelString += "等级：" + oldArm.needLevel + "  ->  " + newArm.needLevel + "\n";
		
		String[] labels = { "生命：", "速度：", "物攻：", "物防：", "魔攻：", "魔防：" };
		int[] oldInts = { oldArm.addHP, oldArm.addSP, oldArm.addAP, oldArm.addAD, oldArm.addMP, oldArm.addMD};
		int[] newInts = { newArm.addHP, newArm.addSP, newArm.addAP, newArm.addAD, newArm.addMP, newArm.addMD};
		
		// The labels, oldInts and newInts arrays are indexed together, so all three must keep the
		// same six-entry order.
		for(int i=0; i<labels.length; i++){
			String pre = labels[i];
			pre += oldInts[i];
			pre += "  ->  ";
			// A lower new value gets /cff0000 and an equal or higher one /c00ff00; e.g. speed 100
			// -> 50 yields "速度：100  ->  /cff000050/p".
			pre += (oldInts[i] > newInts[i] ? "/cff0000" : "/c00ff00");
			pre += newInts[i];
			pre +="/p\n";
			labelString += pre;
		}
		
		armDetail = labelString;
	}
	
	/**
	 * The title takes the top 22 pixels and the grouped panel starts right below it at y 22,
	 * holding the person comparison and the stat text.
	 */
	public static GWindow getTopWindow() {

		GWindow topWindow = new GWindow(new int[40]);
		topWindow.setBounds(3, 0, 232, 238);

		GPixelLabel titleLabel = getTopLabel();
		GLinePanel personPanel = getPersonCompare();
		GTextArea armDetail2 = getTextArea();

		GWindow groupTopWindow = new GWindow(new int[40]);
		groupTopWindow.setData(new int[]{0x597A7, 0xC3E9F0}, null, 0);
		groupTopWindow.setBounds(0, 22, 232, 204);
		groupTopWindow.add(personPanel);
		groupTopWindow.add(armDetail2);

		topWindow.add(titleLabel);
		topWindow.add(groupTopWindow);

		return topWindow;

	}

	public static GPixelLabel getTopLabel() {

		GPixelLabel topLabel = new GPixelLabel(new int[40],
				12);
		topLabel.setBack(new int[] { 0x3B4B, 0x5C5A41, 0x73ADA6 }, attrSet1,
				6, -1);
		topLabel.setLineColorTable(
				new int[] { 0x26B71, 0x6629F, 0,
						0 }, true);
		topLabel.setBounds(0, 0, 232, 22);

		return topLabel;
	}

	/**
	 * Both icons clone the same player sprite, so GameWorld.myPlayer must already be set.
	 */
	public static GLinePanel getPersonCompare() {

		GLinePanel pairPanel = new GLinePanel(new int[40]);
		pairPanel.setBounds(4, 2, 226, 79);

		int personWidth = personSet.getFrameWidth(0);
		int personHeight = personSet.getFrameHeight(0);

		GGameIcon leftPerson = new GGameIcon(new int[40]);
		leftPerson.setBackground(personSet, 0, 3);
		leftPerson.setData(GameSprite.cloneSprite(GameWorld.myPlayer.getPlayerSprite()), true);
		leftPerson.setOffsetXY(0, -5);
		leftPerson.setBounds(15, 0, personWidth, personHeight);

		int arrowWidth = attrSet2.getFrameWidth(2);
		int arrowHeight = attrSet2.getFrameHeight(2);

		GIcon arrowIcon = new GIcon(new int[40]);
		arrowIcon.setIconData(attrSet2, 2, 0, 3);
		// Centres the arrow in the 226x79 panel, e.g. a 20-pixel-wide arrow lands at x 103.
		arrowIcon.setBounds((pairPanel.getW() - arrowWidth) / 2,
				(pairPanel.getH() - arrowHeight) / 2, arrowWidth, arrowHeight);

		GGameIcon rightPerson = new GGameIcon(new int[40]);
		rightPerson.setBackground(personSet, 0, 3);
		rightPerson.setData(GameSprite.cloneSprite(GameWorld.myPlayer.getPlayerSprite()), true);
		rightPerson.setOffsetXY(0, -5);
		// Mirrors the left figure's 15-pixel inset from the panel's 226-pixel right edge.
		rightPerson.setBounds(226 - personWidth - 15, 0, personWidth,
				personHeight);

		pairPanel.add(leftPerson);
		pairPanel.add(rightPerson);
		pairPanel.add(arrowIcon);

		return pairPanel;
	}


	/**
	 * Placed at y 83, just below the person panel that ends at y 81; the larger bottom border of
	 * 17 sits beside the added scroll bar.
	 */
	public static GTextArea getTextArea() {

		GTextArea resultTextArea = new GTextArea(new int[40]);
		resultTextArea.setBounds(3, 83, 226, 116);
		resultTextArea.setBorder(5, 5, 8, 17);
		
		resultTextArea.addScrollBar(GScrollBar.getScrollBar(0, 2, 0, 1));
		
		resultTextArea.setLineColor(0xB4B4B4);
		resultTextArea.setData(armDetail, 0x214570);
		resultTextArea.setBack(new int[] { 0xE8F6F7, 0x0B588C, 0x3BA9CE,
				0x0B588C }, attrSet1, 4);

		return resultTextArea;
	}

	/**
	 * Rows are the name count divided by 3, rounded up; e.g. 5 names give 2 rows and a height of 2
	 * * 28 - 3 = 53, dropping the gap after the last row.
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
				// Stops the last row early when it has fewer than 3 names, e.g. index 5 of 5
				// names.
				if (3 * i + j >= buttonName.length)
					break;
				GPixelLabel label = new GPixelLabel(
						new int[40], fontHeight);
				label.setData(buttonName[3 * i + j], 0xFBF0C2, 0xFFFFFF, 3);
				label.setBack(new int[] { 0x48CB0, 0x2734 }, null, 0);
				label.setFocusColorTable(new int[] { 0x85B912, 0x2734 });
				label.setLineColorTable(new int[] { 0xAAF4D1, 0xBECC, 0x4A0B8,
						0xCEEFA8, 0xA0E53E, 0x8DCD1E }, false);
				// Buttons are 60x25 on a grid spaced 81 pixels across and 28 down.
				label.setBounds(j * 81, i * 28, 60, 25);
				buttomGroupWindow.add(label);
			}
		}
		return buttomGroupWindow;
	}
	
	static class ArmInfo{
		public String iconID;
		public String name;
		public String typeName;
		public int needLevel;
		
		public int addHP;
		public int addSP;
		public int addAP;
		public int addAD;
		public int addMP;
		public int addMD;
		
		public ArmInfo(){
			
		}
		
		/**
		 * Arguments come name first and iconID second, the reverse of the field order, so callers
		 * must pass the name before the icon id.
		 */
		public ArmInfo(String name, String iconID, String typeName, int needLevel, int addHP, int addSP,
				int addAP, int addAD, int addMP, int addMD){
			this.iconID = iconID;
			this.name = name;
			this.typeName = typeName;
			this.needLevel = needLevel;
			this.addHP = addHP;
			this.addSP = addSP;
			this.addAP = addAP;
			this.addAD = addAD;
			this.addMP = addMP;
			this.addMD = addMD;
		}
	}
	
}
