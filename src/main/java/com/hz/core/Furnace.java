package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GWindow;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

/**
 * The smelting furnace shop (shops 11001-11039). The shop lists its smeltings, each with a price,
 * and the player has a daily number of smeltings (more with VIP). One instance is one smelting of
 * the list; the list window's listener is a Furnace too.
 */
public class Furnace implements UIListener {
	private static final int FURNACE_LIST_11514 = 11514;
	private static final int FURNACE_SMELT_11515 = 11515;
	private static final byte AREA_FURNACE = 84;

	private short shopID;
	private short id;
	private String name;
	private byte moneyType;
	private int price;

	/**
	 * 11514 carries the shop id. Reply after the status: the shop text, the smeltings left today,
	 * then a byte count of (id short, name, money type byte, price int).
	 */
	public static void doOpenFurnaceShop(short shopID) {
		Message m = new Message(FURNACE_LIST_11514);
		m.putShort(shopID);
		if (!MsgHandler.waitForRequest(m)) return;
		m = MsgHandler.getReceiveMsg();
		if (m == null) return;
		String info = m.getString();
		byte left = m.getByte();
		byte count = m.getByte();
		Vector title = new Vector();
		Vector data = new Vector();
		for (int i = 0; i < count; i++) {
			Furnace f = new Furnace();
			f.shopID = shopID;
			f.id = m.getShort();
			f.name = m.getString();
			f.moneyType = m.getByte();
			f.price = m.getInt();
			title.addElement(f.name + " (" + Model.getMoneyText(f.moneyType) + f.price + ")");
			data.addElement(f);
		}
		Tool.addChoiceMenu(title, GameText.getText(4), data, -1);
		String text = info + Utilities.manageString("\nLượt dung luyện còn lại hôm nay: /c00FF00%U/p", String.valueOf(left));
		UIHandler.createAreaMessageWin(text, Tool.getStringArrayByVector(title), data, new Furnace(), AREA_FURNACE, null);
	}

	/**
	 * 11515 carries the shop id and the smelting id. Reply after the status: the money type and
	 * its new balance, the items gained, and the smeltings left.
	 */
	private static void doSmelt(Furnace f) {
		Player player = GameWorld.myPlayer;
		if (player == null || !SafeLock.doSafeLockVerify()) return;
		String ask = Utilities.manageString("Dung luyện %U cần chi %U, đồng ý không?",
				new String[] { f.name, Model.getMoneyText(f.moneyType) + f.price });
		if (UIHandler.waitForTwiceSureUI(GameText.getText(15), ask, 3) != 10) return;
		switch (f.moneyType) {
		case Model.MONEY1:
			if (!Model.checkEnoughMoney(f.price, 0, 0)) return;
			break;
		case Model.MONEY2:
			if (!Model.checkEnoughMoney(0, f.price, 0)) return;
			break;
		case Model.MONEY3:
			if (!Model.checkEnoughMoney(0, 0, f.price)) return;
			break;
		}
		Message m = new Message(FURNACE_SMELT_11515);
		m.putShort(f.shopID);
		m.putShort(f.id);
		if (!MsgHandler.waitForRequest(m)) return;
		m = MsgHandler.getReceiveMsg();
		if (m == null) return;
		byte type = m.getByte();
		player.setMoneyByType(type, m.getInt());
		String items = MsgHandler.processAddItemMsg(m, -1);
		byte left = m.getByte();
		UIHandler.alertMessage(GameText.getText(15), Utilities.manageString(
				"Dung luyện thành công, đã cho vào túi:\n%U\nLượt dung luyện còn lại hôm nay: %U",
				new String[] { items, String.valueOf(left) }), 6, true);
	}

	public void processLayerAction(UIHandler fromUI, int action) {
		if (fromUI == null || action != 0) return;
		GWindow win = (GWindow) fromUI.getGWidgetByEventType(2);
		if (win == null) return;
		Vector list = (Vector) win.getObj();
		if (list == null || win.focusIndex < 0 || win.focusIndex >= list.size()) return;
		Object o = list.elementAt(win.focusIndex);
		fromUI.close();
		if (o instanceof Furnace) {
			doSmelt((Furnace) o);
		}
	}

	public void processLayerClose(UIHandler fromUI) {
		fromUI.close();
	}
}
