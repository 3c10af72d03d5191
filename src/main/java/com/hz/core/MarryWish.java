package com.hz.core;

import com.hz.common.Tool;
import com.hz.gui.GWindow;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

/**
 * The wedding wish list (NPC function 12000): the weddings now being held, to which a player can
 * send a wish. One instance is one wedding of the list; the list window's listener is a MarryWish
 * too.
 */
public class MarryWish implements UIListener {
	private static final int MARRY_WISH_13556 = 13556;
	private static final byte AREA_MARRY_WISH = 85;

	private int id;
	private String name;

	/**
	 * 13555 with type 0 and page 0. Reply: a status (negative: an error text), the list text, then a
	 * byte count of (wedding id int, couple's names).
	 */
	public static void createWishListUI() {
		if (GameWorld.myPlayer == null) return;
		if (!MsgHandler.waitForRequest(MsgHandler.createMarryWishList(0, 0))) return;
		Message m = MsgHandler.getReceiveMsg();
		if (m == null) return;
		if (m.getByte() < 0) {
			UIHandler.alertMessage(m.getString());
			return;
		}
		String info = m.getString();
		byte count = m.getByte();
		Vector title = new Vector();
		Vector data = new Vector();
		for (int i = 0; i < count; i++) {
			MarryWish w = new MarryWish();
			w.id = m.getInt();
			w.name = m.getString();
			title.addElement(w.name);
			data.addElement(w);
		}
		if (count <= 0) {
			info += "\nHiện chưa có hôn lễ nào.";
		}
		Tool.addChoiceMenu(title, GameText.getText(4), data, -1);
		UIHandler.createAreaMessageWin(info, Tool.getStringArrayByVector(title), data, new MarryWish(),
				AREA_MARRY_WISH, null);
	}

	/** 13556 with the wedding id. Reply: a status and a text, shown for success and failure. */
	private static void doSendWish(MarryWish w) {
		Message m = new Message(MARRY_WISH_13556);
		m.putInt(w.id);
		if (MsgHandler.waitForRequest(m)) {
			m = MsgHandler.getReceiveMsg();
			if (m != null) {
				m.getByte();
				UIHandler.alertMessage(m.getString());
			}
		}
	}

	public void processLayerAction(UIHandler fromUI, int action) {
		if (fromUI == null || action != 0) return;
		GWindow win = (GWindow) fromUI.getGWidgetByEventType(2);
		if (win == null) return;
		Vector list = (Vector) win.getObj();
		if (list == null || win.focusIndex < 0 || win.focusIndex >= list.size()) return;
		Object o = list.elementAt(win.focusIndex);
		fromUI.close();
		if (o instanceof MarryWish) {
			MarryWish w = (MarryWish) o;
			if (UIHandler.waitForTwiceSureUI(GameText.getText(15), "Gửi lời chúc phúc đến " + w.name + "?", 3) == 10) {
				doSendWish(w);
			}
		}
	}

	public void processLayerClose(UIHandler fromUI) {
		fromUI.close();
	}
}
