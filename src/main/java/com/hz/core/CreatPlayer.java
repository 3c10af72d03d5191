/*
 * Drives the character-creation screen. It turns a UI action into race, sex, job and model values
 * on a ListPlayer, then pushes those values back into the screen's widgets. doCreatePlayerAction
 * changes the player first and, only when the UIHandler reports an action widget, steps the model
 * again and calls updateDataToCreatePlayerUI. Widgets are found by event type, so the ids used
 * here (30001, 30002, 30005, 7, 1, 300) must match the screen layout. The model value is used as
 * an index into MODEL.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.common.Tool;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameView;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

/**
 * Holds only static members, so callers pass the UIHandler and the ListPlayer being built on every
 * call.
 */
public class CreatPlayer {
	/**
	 * Each pair is 0 and 1, so the values fit the byte casts passed to setRace and setSex.
	 */
	public static final int BOY = 0;
	public static final int GIRL = 1;
	public static final int EAST = 0;
	public static final int WEST = 1;
	public static final int SOLDIER = 0;
	public static final int SORCERER = 1;

	// tab indexes of the race / sex / job combinations
	public static final int EAST_BOY_SOLDIER = 0;
	/**
	 * Each index equals race*4 + sex*2 + job using the constants above; for example
	 * WEST_GIRL_SORCERER is 1*4 + 1*2 + 1 = 7.
	 */
	public static final int EAST_BOY_SORCERER = 1;
	public static final int EAST_GIRL_SOLDIER = 2;
	public static final int EAST_GIRL_SORCERER = 3;
	public static final int WEST_BOY_SOLDIER = 4;
	public static final int WEST_BOY_SORCERER = 5;
	public static final int WEST_GIRL_SOLDIER = 6;
	public static final int WEST_GIRL_SORCERER = 7;

	/**
	 * Labels shown for model values 0, 1 and 2; the model wrap-around in doCreatePlayerAction
	 * keeps to these three indexes.
	 */
	public static final String MODEL[] = new String[] { "Tạo hình 1",
			"Tạo hình 2", "Tạo hình 3" };

	/**
	 * Applies a create-player UI action (tab focus change or model switch)
	 * to the player and refreshes the UI when an action widget is present.
	 */
	public final static void doCreatePlayerAction(UIHandler uiHandler,
			final ListPlayer creatPlayer, int targgetUIAction, int actionParam) {
		Tool.debug("doCreatePlayerAction=====" + targgetUIAction
				+ " ,uiHandler.type= " + uiHandler.getType());
		switch (targgetUIAction) {
		case 30001:
			// Resets to east soldier before the branch, so an actionParam outside 0..7 leaves race
			// EAST and the soldier job with sex unchanged.
			creatPlayer.setRace((byte) CreatPlayer.EAST);
			creatPlayer.initJobByRace(CreatPlayer.SOLDIER);
			if (actionParam == CreatPlayer.EAST_BOY_SOLDIER) {
				creatPlayer.setRace((byte) CreatPlayer.EAST);
				creatPlayer.setSex((byte) CreatPlayer.BOY);
				creatPlayer.initJobByRace(CreatPlayer.SOLDIER);
				Tool.debug("0********0********0");
			} else if (CreatPlayer.EAST_BOY_SORCERER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.EAST);
				creatPlayer.setSex((byte) CreatPlayer.BOY);
				creatPlayer.initJobByRace(CreatPlayer.SORCERER);
			} else if (CreatPlayer.EAST_GIRL_SOLDIER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.EAST);
				creatPlayer.setSex((byte) CreatPlayer.GIRL);
				creatPlayer.initJobByRace(CreatPlayer.SOLDIER);
			} else if (CreatPlayer.EAST_GIRL_SORCERER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.EAST);
				creatPlayer.setSex((byte) CreatPlayer.GIRL);
				creatPlayer.initJobByRace(CreatPlayer.SORCERER);
			} else if (CreatPlayer.WEST_BOY_SOLDIER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.WEST);
				creatPlayer.setSex((byte) CreatPlayer.BOY);
				creatPlayer.initJobByRace(CreatPlayer.SOLDIER);
			} else if (CreatPlayer.WEST_BOY_SORCERER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.WEST);
				creatPlayer.setSex((byte) CreatPlayer.BOY);
				creatPlayer.initJobByRace(CreatPlayer.SORCERER);
			} else if (CreatPlayer.WEST_GIRL_SOLDIER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.WEST);
				creatPlayer.setSex((byte) CreatPlayer.GIRL);
				creatPlayer.initJobByRace(CreatPlayer.SOLDIER);
			} else if (CreatPlayer.WEST_GIRL_SORCERER == actionParam) {
				creatPlayer.setRace((byte) CreatPlayer.WEST);
				creatPlayer.setSex((byte) CreatPlayer.GIRL);
				creatPlayer.initJobByRace(CreatPlayer.SORCERER);
			}
			Tool.debug(creatPlayer.getRace()+"********"+creatPlayer.getSex()+"********"+creatPlayer.getJob());
			break;
		case 30003:
			// Model 0 or below becomes 2; any positive model is kept as is.
			byte model = creatPlayer.getModel();
			if (model <= 0) {
				model = 2;
			}
			creatPlayer.setModel(model);
			break;
		case 30004:
			// Models above 2 become 0; values 0..2 are kept.
			model = creatPlayer.getModel();
			if (model > 2) {
				model = 0;
			}
			creatPlayer.setModel(model);
			break;
		default:
			break;
		}

		// A second model step runs here when the action came from a widget, and only this path
		// refreshes the UI.
		GWidget w = uiHandler.getActionGWidget();
		if (w != null) {
			switch (w.getEventType()) {
			// Steps back with wrap-around: 0 becomes 2, 2 becomes 1, 1 becomes 0.
			case 30003:
				byte model = creatPlayer.getModel();
				if (model == 0) {
					model = 2;
				} else {
					model--;
				}
				creatPlayer.setModel(model);
				break;
			// Steps forward with wrap-around: 2 becomes 0, 0 becomes 1, 1 becomes 2.
			case 30004:
				model = creatPlayer.getModel();
				if (model == 2) {
					model = 0;
				} else {
					model++;
				}
				creatPlayer.setModel(model);
				break;
			default:
				break;
			}
			updateDataToCreatePlayerUI(uiHandler, creatPlayer);
		}
	}

	public static void updateDataToCreatePlayerUI(UIHandler uiHandler,
			final ListPlayer creatPlayer) {
		try {
			if (uiHandler == null || creatPlayer == null) {
				return;
			}
			// Stores the player on the frame container before any widget is updated.
			uiHandler.getFrameContainer().setObj(creatPlayer);
			GWindow tabPanel = (GWindow) uiHandler
					.getGWidgetByEventType(30001);
			GIcon icon = (GIcon) uiHandler
					.getGWidgetByEventType(30002);
			Tool.debug(""+creatPlayer.getRace()+"********"+creatPlayer.getSex()+"********"+creatPlayer.getJob());
			// East combinations are matched on job 1 or 2 and west ones on job 3 or 4. The tab
			// focus index equals the matching combination constant, and each gets its own preview
			// image. If nothing matches, the focus and icon are left unchanged.
			if (creatPlayer.getRace() == CreatPlayer.EAST
					&& creatPlayer.getSex() == CreatPlayer.BOY
					&& 1 == creatPlayer.getJob()) {
				tabPanel.setFocus(0);
				icon.setIconData(GameView.newCreatPlayer, 0, 0, 3);
			} else if (creatPlayer.getRace() == CreatPlayer.EAST
					&& creatPlayer.getSex() == CreatPlayer.BOY
					&& 2 == creatPlayer.getJob()) {
				tabPanel.setFocus(1);
				icon.setIconData(GameView.newCreatPlayer1, 0, 0, 3);
			} else if (creatPlayer.getRace() == CreatPlayer.EAST
					&& CreatPlayer.GIRL == creatPlayer.getSex()
					&& 1 == creatPlayer.getJob()) {
				tabPanel.setFocus(2);
				icon.setIconData(GameView.newCreatPlayer2, 0, 0, 3);
			} else if (creatPlayer.getRace() == CreatPlayer.EAST
					&& CreatPlayer.GIRL == creatPlayer.getSex()
					&& 2 == creatPlayer.getJob()) {
				tabPanel.setFocus(3);
				icon.setIconData(GameView.newCreatPlayer3, 0, 0, 3);
			} else if (CreatPlayer.WEST == creatPlayer.getRace()
					&& creatPlayer.getSex() == CreatPlayer.BOY
					&& 3 == creatPlayer.getJob()) {
				tabPanel.setFocus(4);
				icon.setIconData(GameView.newCreatPlayer4, 0, 0, 3);
			} else if (CreatPlayer.WEST == creatPlayer.getRace()
					&& creatPlayer.getSex() == CreatPlayer.BOY
					&& 4 == creatPlayer.getJob()) {
				tabPanel.setFocus(5);
				icon.setIconData(GameView.newCreatPlayer5, 0, 0, 3);
			} else if (CreatPlayer.WEST == creatPlayer.getRace()
					&& CreatPlayer.GIRL == creatPlayer.getSex()
					&& 3 == creatPlayer.getJob()) {
				tabPanel.setFocus(6);
				icon.setIconData(GameView.newCreatPlayer6, 0, 0, 3);
			} else if (CreatPlayer.WEST == creatPlayer.getRace()
					&& CreatPlayer.GIRL == creatPlayer.getSex()
					&& 4 == creatPlayer.getJob()) {
				tabPanel.setFocus(7);
				icon.setIconData(GameView.newCreatPlayer7, 0, 0, 3);
			}
			GLabel model = (GLabel) uiHandler
					.getGWidgetByEventType(30005);
			// Indexing MODEL with a model outside 0..2 throws, and the catch below ends the update
			// at that point.
			model.setText(MODEL[creatPlayer.getModel()]);
			GTextArea jobInfo = (GTextArea) uiHandler
					.getGWidgetByEventType(7);
			// The job text area is optional; tabPanel, icon and the model label above are used
			// without a null check.
			if (jobInfo != null)
				jobInfo.setText(Define
						.getJobInfoString(creatPlayer.getJob()));
			creatPlayer.setStyleDataToIcon();
			// The style and world sprite are refreshed before the sprite icon takes its copy, so
			// the preview shows the new appearance.
			creatPlayer.refreshWorldSprite();
			GGameIcon gameIcon = (GGameIcon) uiHandler
					.getGWidgetByEventType(1);
			if (gameIcon != null) {
				gameIcon.setSprite(GameSprite.cloneSprite(creatPlayer
						.getPlayerSprite()));
			}
			GWindow container = (GWindow) uiHandler
					.getGWidgetByEventType(300);
			// Gives the container its first focus only when nothing in it is focused yet, so an
			// existing focus is kept.
			if (container != null && container.focusWidget == null) {
				container.setFirstFocus();
			}
		} catch (Exception e) {
			// Any exception, including a missing widget, skips the remaining updates and is only
			// printed.
			e.printStackTrace();
		}
	}
}
