/*
 * Buys a wedding invitation in two round trips. Message 13551 returns the currency code, cost and
 * description for the requested card type, and the player must confirm. After the safe-lock and
 * balance checks, message 13552 makes the purchase, and its reply overwrites the local player's
 * three balances.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

/**
 * 结婚处理器 1:
 * (满足婚礼的条件)首先向服务器请求请帖 2:服务器查询，给相应的婚庆类型和钱币类型计费并同步给客户端,3:客户端发起结婚请贴请求
 * 4:服务器扣取相应的婚庆的费用
 * 
 */
public class Marry {
	// 婚宴
	public static final byte WEDDING_CARD_TYPE_ORDINARY = 1; // 普通婚宴
	public static final byte WEDDING_CARD_TYPE_LUXURY = 2; // 盛大婚礼

	public static void doMarryInvitationCard(byte type) {
		Player myPlayer = GameWorld.myPlayer;

		if (myPlayer == null) {
			return;
		}
		// 1 //婚庆请客服务器查询 向服务器请求请帖
		Message msg = new Message(13551);
		msg.putByte(type); // 帖子的类型
		if (!MsgHandler.waitForRequest(msg)) {
			return;
		}
		msg = MsgHandler.getReceiveMsg();
		if (msg == null) {
			return;
		}
		byte success = msg.getByte();
		if (success < 0) {
			String message = msg.getString();
			UIHandler.alertMessage(message);
			return;
		}
		// 2 查询请帖的购买类型，购买费用及其描述是否同意购买
		int moneyType = msg.getInt();
		int costMoney = msg.getInt();
		String message = msg.getString();
		int select = UIHandler.waitForTwiceSureUI(GameText.getText(15),
				message, 3);
		// A dialog result of 20 cancels before any purchase request.
		if (select == 20) {
			return;
		}
		// 3 判断玩家是否有足够的金钱或铜钱价值获得相应的结婚请贴。
		if (!SafeLock.doSafeLockVerify())
			return;
		// Codes 11, 12 and 13 put the cost in the first, second or third argument of
		// checkEnoughMoney; any other code skips the balance check.
		switch (moneyType) {
		case 11:
			if (!Model.checkEnoughMoney(costMoney, 0, 0)) {
				return;
			}
			break;
		case 12:
			if (!Model.checkEnoughMoney(0, costMoney, 0)) {
				return;
			}
			break;
		case 13:
			if (!Model.checkEnoughMoney(0, 0, costMoney)) {
				return;
			}
			break;
		}
		// 4 //向服务器购买结婚请贴
		msg = new Message(13552);
		msg.putByte(type);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg == null) {
				return;
			}
			// The reply text is alerted whether or not the purchase succeeded; balances follow it
			// only on success.
			byte bSuccess = msg.getByte();
			String message1 = msg.getString();
			UIHandler.alertMessage(message1);

			if (bSuccess < 0) {
				return;
			}

			// 5 购买的结婚请贴完成，更新钱币
			int playerMoney1 = msg.getInt();
			int playerMoney2 = msg.getInt();
			int playerMoney3 = msg.getInt();

			myPlayer.money1 = playerMoney1;
			myPlayer.money2 = playerMoney2;
			myPlayer.money3 = playerMoney3;
		}
	}
}
