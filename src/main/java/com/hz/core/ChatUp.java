/*
 * Client side of the ChatUp list, which pairs a list request to the server with a shared on-screen
 * glint flag. doChatUpRefresh handles a pushed message: if something was added and the UI of type
 * 161 is open, it reloads the list through doSeeChatUpLists. doSeeChatUpLists decodes each present
 * entry with getChatUpfromByte and passes them to the list UI. doChatUp sends one request carrying
 * an option and shows the server's reply text. Each path changes the glint through
 * doSetSpriteGuideGlintShow, which also refreshes the world panel's icon points.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

//聊天天敌
public class ChatUp {
	
	/**
	 * Changed in this class only through doSetSpriteGuideGlintShow, so every change is followed by
	 * a world icon refresh.
	 */
	public static boolean isShowGlint = false; 
	
	public static Vector vChatUp;
	
	public boolean isNew;			//是否是新增加的
	
	public Model player;
	
	public long time;				//聊天时间
	
	public static ChatUp chatUp;
	
	//更新天敌列表
	public static void doChatUpRefresh(Message msg) {
		boolean isAdd = msg.getBoolean();
		
		UIHandler uiHandler = UIHandler.getUIByType(161);
		// A reload clears the glint first, but the call after this block then sets it back to
		// isAdd, so the glint ends up on after an add.
		if (isAdd && uiHandler != null) {
			ChatUp.doSeeChatUpLists();
		}
		//设置指引光点
		doSetSpriteGuideGlintShow(isAdd);
	}
	
	//单独增加天敌
	public static void doChatUp(int options) {
		Message req = new Message(11111);
		req.putInt(options);
		if (MsgHandler.waitForRequest(req)) {
			Message rep = MsgHandler.getReceiveMsg();
			if (rep != null) {
				// The leading status byte is skipped unread, so the reply string is shown whatever
				// the status was.
				rep.getByte();
				UIHandler.alertMessage(rep.getString());
			}
		}
	}
	
	//查看天敌列表
	public static void doSeeChatUpLists() {
		// The glint is cleared before the request, so it stays off even if the request fails.
		doSetSpriteGuideGlintShow(false);
		if (MsgHandler.waitForRequest(new Message(11113))) {
			Message msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte option = msg.getByte();
				// A negative status means the rest of the reply is only an error text.
				if (option < 0) {
					UIHandler.alertMessage(msg.getString());
				} else {
					Vector vs = new Vector();
					int num = msg.getInt();
					for (int i = 0; i < num; i++) {
						// Each slot starts with a presence flag, and empty slots carry no further
						// data; with num=3 and flags true,false,true, two entries are decoded.
						boolean b = msg.getBoolean();
						if (b) {
							ChatUp chatUp = ChatUp.getChatUpfromByte(msg);
							if (chatUp != null) {
								vs.addElement(chatUp);
							}
						}
					}
					UIHandler.createChatUpListUI(vs);
				}
			}
		}
	}
	
	//转化
	public static ChatUp getChatUpfromByte(Message msg) {
		// The reads must follow the server's field order exactly, since each one moves the
		// message's read position forward.
		if (msg == null) {
			return null;
		}
		ChatUp chatUp = new ChatUp();
		chatUp.player = new Model((byte) 3);
		chatUp.player.setId(msg.getInt());
		chatUp.player.setName(msg.getString());
		chatUp.player.setSex(msg.getByte());
		chatUp.player.setIcon1(msg.getInt());
		chatUp.player.setIcon2(msg.getInt());
		chatUp.player.setIcon3(msg.getInt());
		
		chatUp.time = msg.getLong();
		chatUp.isNew = msg.getBoolean();
		return chatUp;
	}
	
	//设置光点
	public static void doSetSpriteGuideGlintShow(boolean isShow) {
		ChatUp.isShowGlint = isShow;
		
		UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
	}
}
