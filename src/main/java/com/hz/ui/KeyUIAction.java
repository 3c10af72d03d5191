package com.hz.ui;

import com.hz.common.Tool;
import com.hz.core.NewEscort;
import com.hz.main.GameText;
import com.hz.main.GameWorld;

import java.util.Vector;

/** Soft-key commands of screens that read the keys themselves. */
public class KeyUIAction {

	/** Soft key -6 on the new escort map: the escort's commands as a menu over its HUD. */
	public static void gotoEscortMenu(NewEscort escort) {
		if (escort == null) {
			return;
		}
		Vector texts = new Vector();
		Vector ids = new Vector();
		Tool.addChoiceMenu(texts, "Đội ngũ", ids, 9005);
		Tool.addChoiceMenu(texts, "Hành trang", ids, 11208);
		Tool.addChoiceMenu(texts, "Thư", ids, 11204);
		Tool.addChoiceMenu(texts, "Rời áp tiêu", ids, 9003);
		Tool.addChoiceMenu(texts, GameText.getText(4), ids, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(texts), ids, -1, UIAction.getUIActionInstance(),
				UIAction.MENU_ESCORT, GameWorld.getEscortUI());
	}
}
