/*
 * Holds a player's profile card as read from a server reply, and drives the screens that view,
 * regenerate and edit it. fromBytes fills the fields in a fixed wire order. doGetPlayerCard and
 * doPlayerCardGenerate each send a request, block until the reply arrives and hand it to
 * fromBytes. The edit helpers for style, background, title and signature open menus or an input
 * form with UIAction's shared instance, a numeric code and the caller's UIHandler. The signature,
 * titleID, background and style set on the card are what doPlayerCardGenerate sends to the server.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PlayerCard {

	public static byte INFO_TYPE_LEVEL = 1, INFO_TYPE_WEAPON = 2,
			INFO_TYPE_SEXVOCATION = 3, INFO_TYPE_ACHIEVEMENT = 4,
			INFO_TYPE_TITLE = 5, INFO_TYPE_RANDOM = 6, INFO_TYPE_FIXED = 7;

	public static byte WEAPON_TYPE_SINGLE = 1, WEAPON_TYPE_DOUBLE = 2,
			WEAPON_TYPE_NONE = 3;

	public int actorid;
	public String actorname, title, countryName;
	/**
	 * Stays -1 until a reply sets it; doPlayerCardGenerate sends whatever value is here.
	 */
	public short titleID = -1;
	public byte sex, job;
	public short level;
	public int actorIcon1, actorIcon2, actorIcon3, petIcon1;

	public byte background, style;
	public String signature = "", weaponInfoName = "",
			achievementName = "";
	public String[] descList;

	/**
	 * The array position is the background value: getBgText looks it up by position and doChangeBG
	 * offers the positions 0 to 2 as menu values.
	 */
	public static final String[] bgText = {
			Utilities.manageString("Cảnh %U", "1"),
			Utilities.manageString("Cảnh %U", "2"),
			Utilities.manageString("Cảnh %U", "3")};
	public static final String[] styleText = {"style 1", "style 2", "style 3"};

	public PlayerCard() {
		actorname = "";
		title = "";
		countryName = "";
	}

	/**
	 * Out-of-range values give an empty label instead of throwing, e.g. a background byte of 3 or
	 * -1 from the server.
	 */
	public static String getBgText(int i) {
		if (i >= 0 && i < bgText.length) {
			return bgText[i];
		}
		return "";
	}

	public static String getStyleText(int i) {
		if (i >= 0 && i < styleText.length) {
			return styleText[i];
		}
		return "";
	}

	public GameSprite getActorSprite() {
		return GameSprite.createSpriteByIcon(actorIcon1, actorIcon2, actorIcon3,
				false);
	}

	/**
	 * A petIcon1 of 0 means no pet, so no sprite is built. Otherwise a throwaway Model with only
	 * its first icon set is used to render the pet.
	 */
	public GameSprite getPetSprite() {
		if (petIcon1 == 0) {
			return null;
		}
		Model monster = new Model((byte) 4);
		monster.setIcon1(petIcon1);
		return monster.createSprite(false);
	}

	/**
	 * Every entry is followed by a newline, so the entries "a" and "b" give "a\nb\n", with a
	 * trailing newline.
	 */
	public String getDesc() {
		if (descList == null) {
			return "";
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < descList.length; i++) {
			text.append(descList[i]);
			text.append("\n");
		}
		return text.toString();
	}

	public static PlayerCard fromBytes(Message m) {
		PlayerCard card = new PlayerCard();
		fromBytes(card, m);
		return card;
	}

	/**
	 * Any exception is swallowed, so a short or malformed message leaves the fields read so far
	 * updated and the rest unchanged. If the read stops inside the description loop, the later
	 * descList entries stay null.
	 */
	public static void fromBytes(PlayerCard card, Message m) {
		try {
			card.actorid = m.getInt();
			card.actorname = m.getString();
			card.titleID = m.getShort();
			card.title = m.getString();
			card.sex = m.getByte();
			card.level = m.getShort();
			card.job = m.getByte();
			card.countryName = m.getString();
			card.actorIcon1 = m.getInt();
			card.actorIcon2 = m.getInt();
			card.actorIcon3 = m.getInt();
			card.petIcon1 = m.getInt();
			card.background = m.getByte();
			card.style = m.getByte();

			card.signature = m.getString();
			card.weaponInfoName = m.getString();
			card.achievementName = m.getString();

			// The count is read as a signed byte. A negative value throws when the array is
			// created, that exception is caught below, and descList keeps its old value.
			card.descList = new String[m.getByte()];
			for (int i = 0; i < card.descList.length; i++) {
				card.descList[i] = m.getString();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Returns silently if any argument is null. Otherwise it shows a two-choice dialog plus a
	 * third entry taken from GameText, with model and card passed as the dialog's data under code
	 * 43.
	 */
	public static void doPlayerCardSeeOrCreate(Model model, PlayerCard card,
			UIHandler result) {
		if (model == null || card == null || result == null) {
			return;
		}

		Vector vector = new Vector();
		vector.addElement("Xem thiệp đã có");
		vector.addElement("Tạo lại thiệp");
		vector.addElement(GameText.getText(4));

		UIHandler.createAreaMessageWin("/cff0000Xem ảnh của mình /pkhông thay đổi nội dung đã có, mi có thể xem hiệu ứng thiệp lưu lần trước.\n/cff0000Tạo lại thiệp /p có thể tạo lại nội dung thiệp, mỗi lần tạo lại, nội dung thiệp đều thay đổi.", Tool
				.getStringArrayByVector(vector), new Object[] {model, card},
				UIAction.getUIActionInstance(),
				(byte) 43, result);

	}

	/**
	 * On success, the reply overwrites the whole card, including fields the player did not edit.
	 * Returns false if the request fails or no reply message is available.
	 */
	public boolean doPlayerCardGenerate() {
		Message msg = MsgHandler.createPlayerCardGenerateMsg(titleID, background,
				style, signature);

		if (MsgHandler.waitForRequest(msg)) {
			Message m = MsgHandler.getReceiveMsg();
			if (m != null) {
				fromBytes(this, m);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when model is null, the request fails or no reply arrives. Otherwise it returns
	 * a new card decoded from the reply.
	 */
	public static PlayerCard doGetPlayerCard(Model model) {

		if (model != null) {

			Message msg = MsgHandler.createPlayerCardViewMsg(model.getId());
			if (MsgHandler.waitForRequest(msg)) {
				Message m = MsgHandler.getReceiveMsg();
				if (m != null) {
					return fromBytes(m);
				}

			}
		}

		return null;
	}

	/**
	 * The menu values are the indices 0 to 2, which line up with styleText, under code 24.
	 */
	public void doChangeSytle(UIHandler result) {
		Vector vector = new Vector();
		for (int i = 0; i < styleText.length; i++) {
			vector.addElement(new Integer(i));
		}
		UIHandler.createChoiceMenu((String[]) styleText, vector, -1,
				UIAction.getUIActionInstance(),
				(short) 24, result);
	}

	/**
	 * The title list is fetched before the title UI is opened with it.
	 */
	public void doChangeTitle(UIHandler result) {
		Object[][] titles = Achieve.doAchieveTitleListMsg(result);
		Achieve.doOpenTitleListUI(result, titles);

	}

	public void doChangeBG(UIHandler result) {
		Vector vector = new Vector();
		for (int i = 0; i < bgText.length; i++) {
			vector.addElement(new Integer(i));
		}
		UIHandler.createChoiceMenu((String[]) bgText, vector, -1,
				UIAction.getUIActionInstance(),
				(short) 22, result);
	}

	/**
	 * signature changes only when the form returns a message; a null result leaves it as it was.
	 * The new text stays local until doPlayerCardGenerate sends it.
	 */
	public void doEnterSignModify(UIHandler result) {
		GameForm gform = GameForm.createInputForm(
				28, "Nhập",
				"Kí tên thiệp", signature,
				50, 0);
		Message m = (Message) GameForm.waitForGameForm(gform);
		if (m != null) {
			signature = m.getString();

			if (result != null) {
				result.notifyLayerAction(50);
			}
		}
	}
}
