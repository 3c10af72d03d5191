/*
 * Queues and paints on-screen messages through static methods that all use one shared instance, so
 * getInstance() must run first. There are three PowerMsg queues (prompt, notice and point), and
 * only the head of each is painted. logic() removes a head once its destroy() reports true, and
 * paintUpUIMsg paints the heads. Chat messages sit in two parallel vectors; paintBottomUIMsg
 * expires them by time and draws the head. initWorldShowLocation takes the display areas from UI
 * widgets, or uses the defaults.
 */
package com.hz.main;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.PowerMsg;
import com.hz.gui.GWidget;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 *世界消息、提示及聊天信息的显示
 */

public class WorldMessage {
	private static final byte MAX_CHAT_SHOW_NUM=3;
	private static final short DEFAULT_CHAT_W=(short) GameCanvas.SCREEN_WIDTH;
	/**
	 * The default chat area is four font lines tall and sits at the screen bottom.
	 */
	private static final short DEFAULT_CHAT_H=(short) (Utilities.FONT_HEIGHT*4);
	private static final short DEFAULT_CHAT_X=0;
	private static final short DEFAULT_CHAT_Y=(short) (GameCanvas.SCREEN_HEIGHT-DEFAULT_CHAT_H);
	
	/**
	 * The live chat area, rewritten by setChatLocationParam.
	 */
	private static short CHAT_LOCATION_W=DEFAULT_CHAT_W;
	private static short CHAT_LOCATION_H=DEFAULT_CHAT_H;
	private static short CHAT_LOCATION_X=0;
	private static short CHAT_LOCATION_Y=DEFAULT_CHAT_Y;
	
	/**
	 * These start at 0,0, which is inside the screen check in addPointMsg(String,int).
	 */
	private static short POINT_LOCATION_X=0;
	private static short POINT_LOCATION_Y=0;
	
	private static short PROMPT_LOCATION_X=0;
	private static short PROMPT_LOCATION_Y=0;
	
	private static WorldMessage instance = null;
	Vector promptMsssage = new Vector();
	Vector noticeMsssage = new Vector();
	Vector pointMsssage = new Vector();
	/**
	 * When this many chat messages are held, addMsg clears both vectors instead of dropping only
	 * the oldest.
	 */
	private static final int WORLD_MESSAGE_MAX_NUM=10;
	/**
	 * Milliseconds that the head chat message stays on screen.
	 */
	private static final long LAST_TIME = 3000;	
	private static final int BG_COLOR_BATTLE = 0x4E4360;
	private static final int BG_COLOR_WORLD = 0xAB123456;
	private static final int TEXT_COLOR = 0xFEF8B6;
	/**
	 * chatMessages and messageTime are parallel, so the same index is the same message, and both
	 * must be changed together.
	 */
	Vector chatMessages = new Vector();
	Vector messageTime = new Vector();
	int startDrawBottomY;
	
	public static void logic(){
		// The size check comes first so elementAt(0) is never called on an empty vector; each
		// queue loses at most one head per call.
		if((instance.promptMsssage.size()>0)&&((PowerMsg) instance.promptMsssage.elementAt(0)).destroy()){
			instance.promptMsssage.removeElementAt(0);
		}
		
		if((instance.noticeMsssage.size()>0)&&((PowerMsg) instance.noticeMsssage.elementAt(0)).destroy()){
			instance.noticeMsssage.removeElementAt(0);
		}
		
		if((instance.pointMsssage.size()>0)&&((PowerMsg) instance.pointMsssage.elementAt(0)).destroy()){
			instance.pointMsssage.removeElementAt(0);
		}
	}
	
	public static boolean isPromptEmtry(){
		return instance.promptMsssage.size()>0?false:true;
	}
	
	public static void addPromptMsg(String msg){
		if(!Tool.isNullText(msg)){
			// The prompt is placed at the location taken from widget 951, or at 0,0 if none was
			// set.
			PowerMsg powerMsg=PowerMsg.createPowerMsgPrompt2(msg,PROMPT_LOCATION_X, PROMPT_LOCATION_Y);
			instance.promptMsssage.addElement(powerMsg);
		}
	}
	
	public static void delPromptMsg(){
		instance.promptMsssage.removeAllElements();
	}
	
	public static void addNoticeMsg(String msg){
		if(!Tool.isNullText(msg)){
			instance.noticeMsssage.addElement(PowerMsg.createPowerMsgNotice(msg));
			// The notice is also copied into the chat log as type 6 with sender -1 and an empty
			// name.
			ChatMsg.addChatMsg(new ChatMsg(6,-1,"", msg,(byte) 0), false);
		}
	}
	
	public static void addPointMsg(String msg, int x, int y){
		if(!Tool.isNullText(msg)){
			instance.pointMsssage.addElement(PowerMsg.createPowerMsgPoint(msg, x, y));
		}
	}
	
	public static void addPointMsg(String msg, int pointModuleId){
		if(!Tool.isNullText(msg)){
			// The stored location is used when both coordinates lie within the screen, edges
			// included. The module id path runs only after an off-screen location, such as x = -5,
			// was stored.
			if(POINT_LOCATION_X>=0&&POINT_LOCATION_X<=GameCanvas.SCREEN_WIDTH
					&&POINT_LOCATION_Y>=0&&POINT_LOCATION_Y<=GameCanvas.SCREEN_HEIGHT){
				instance.pointMsssage.addElement(PowerMsg.createPowerMsgPoint(msg, POINT_LOCATION_X, POINT_LOCATION_Y));
			}else{
				instance.pointMsssage.addElement(PowerMsg.createPowerMsgPoint(msg, pointModuleId));
			}
		}
	}

	public static WorldMessage getInstance() {
		if (instance == null) {
			instance = new WorldMessage(GameCanvas.SCREEN_HEIGHT - 10);
		}
		return instance;
	}

	private WorldMessage(int startY) {
		startDrawBottomY = startY;
	}

	/**
	 * 此处消息分发
	 * @param msg
	 */
	
	public static void addMsg(ChatMsg msg){
		// The message is dropped while skyarena or arena is active, or when the player has setting
		// bit 8192; a null player passes.
		if(msg!=null
				&&GameCanvas.skyarena==null
				&&GameCanvas.arena==null
				&&(GameWorld.myPlayer==null || !GameWorld.myPlayer.isSettingBit(8192))
				){
			
			// Example: ten messages are held, so the eleventh empties both vectors and is left
			// alone.
			if (instance.chatMessages.size() >= WORLD_MESSAGE_MAX_NUM) {
				instance.chatMessages.removeAllElements();
				instance.messageTime.removeAllElements();
			}
			
			instance.chatMessages.addElement(msg);
			instance.messageTime.addElement(new Long(System.currentTimeMillis()));
		}
	}

	/**
	 * Only the head message is drawn. Once 3000 ms pass since its timestamp, the head is cleaned
	 * and removed, and the next message's time is reset to now. Example: A arrives at t=0 and B at
	 * t=500; at t=3000 A goes and B shows until t=6000.
	 */
	private final void draw(Graphics graphics, boolean isBattle) {
		int len = chatMessages.size();
		if (len > 0) {
			if (System.currentTimeMillis() - (Long) messageTime.elementAt(0) >= LAST_TIME) {
				ChatMsg msg = (ChatMsg) chatMessages.elementAt(0);
				if (msg != null) {
					msg.clean();
				}
				chatMessages.removeElementAt(0);
				messageTime.removeElementAt(0);
				if(messageTime.size() > 0) {
				    messageTime.removeElementAt(0);
				    messageTime.insertElementAt(new Long(System.currentTimeMillis()), 0);
				}
				// Returns if the expired message was the only one.
				if (--len <= 0) {
					return;
				}
			}
			int drawHeight =  1 + drawMsg(graphics, 0, 0, isBattle);
		}
	}
    
    /**
     * Returns the message's pixel height, or 0 when msg is null or its parse yields null;
     * drawHeight is the height already taken below it.
     */
    private final int drawMsg(Graphics g,int index ,int drawHeight, boolean isBattle) {
    	ChatMsg msg = (ChatMsg)chatMessages.elementAt(index);
    	int msgHeight = 0;
        if(msg != null){
        	PowerString[] textDatas = msg.parse(CHAT_LOCATION_W, CHAT_LOCATION_H);
        	if(textDatas != null){
        		msgHeight = msg.getTextTotalHeight();
        		short x = CHAT_LOCATION_X;
        		int y = CHAT_LOCATION_Y;
        		// In the lower half of the screen, the message is bottom-aligned and clamped to
        		// the area top. Example: Y=280, H=40, drawHeight 0 and msgHeight 16 give y=304.
        		if(CHAT_LOCATION_Y > GameCanvas.SCREEN_HALF_HEIGHT) {
        			y = CHAT_LOCATION_Y + CHAT_LOCATION_H - drawHeight - msgHeight;
        			if(y < CHAT_LOCATION_Y)
        				y = CHAT_LOCATION_Y;
        		}
        		// The clip keeps long text inside the chat area; the full-screen clip is put back
        		// afterwards.
        		g.setClip(x, y, CHAT_LOCATION_W, CHAT_LOCATION_H);
        		// The background covers only the message's height, not the whole area.
        		GameView.fillAlphaRect(g,
    					BG_COLOR_WORLD,
    					x,
    					y,
    					CHAT_LOCATION_W,
    					msgHeight);
        		g.setColor(TEXT_COLOR);
        		
        		for (PowerString powerString : textDatas) {
        			if(powerString != null){
        				powerString.draw(g, x, y, 0);
        				y += powerString.getHeight();
        			}
        		}
        		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
        	}	
        }
        return msgHeight;
    }
	
	public static void addSystemChat(String message){
	    addSystemChat(6, message);
	}
	
	public static void  addSystemChat(int type, String message){
	    
        // Unlike addNoticeMsg, empty text is not checked here; addMsg still applies its arena and
        // setting filters.
        ChatMsg msg = new ChatMsg(type, -1, "", message,(byte) 0);
        addMsg(msg);
	}

	
 
	public static void paintBottomUIMsg(Graphics p) {
		// The chat strip is hidden while advertisementgame is set.
		if(GameCanvas.advertisementgame==null){
			instance.draw(p, false);
		}
	}
	
	public static void paintUpUIMsg(Graphics p) {
		// Notice is painted last, so it lies over the point and prompt heads.
		if(instance.pointMsssage.size()>0){
			((PowerMsg)instance.pointMsssage.elementAt(0)).paint(p);
		}
		
		
		
		if(instance.promptMsssage.size()>0){
			((PowerMsg)instance.promptMsssage.elementAt(0)).paint(p);
		}
		
		if(instance.noticeMsssage.size()>0){
			((PowerMsg)instance.noticeMsssage.elementAt(0)).paint(p);
		}
	}
	
	private static void setChatLocationParam(int _x,int _y,int _w,int _h){
		// Arguments are cast to short before the checks, so out-of-range ints wrap first.
		CHAT_LOCATION_X = (short) _x;
		CHAT_LOCATION_Y = (short) _y;
		CHAT_LOCATION_W = (short) _w;
		CHAT_LOCATION_H = (short) _h;
		
		
		//-----------------防止参数不正确检测------------------
		//高度检测
		if(CHAT_LOCATION_H <= 0){
			CHAT_LOCATION_H = DEFAULT_CHAT_H;
		}
		//宽度检测
		if(CHAT_LOCATION_W <= 0){
			CHAT_LOCATION_W = DEFAULT_CHAT_W;
		}
		//Y轴最小值
		if(CHAT_LOCATION_Y < 0){
			CHAT_LOCATION_Y = 0;
		}else
		//Y轴最大值
		if(CHAT_LOCATION_Y + CHAT_LOCATION_H > GameCanvas.SCREEN_HEIGHT){
			// Example: y=300 and h=40 on a 320-high screen become y=280.
			CHAT_LOCATION_Y = (short) (GameCanvas.SCREEN_HEIGHT - CHAT_LOCATION_H);
		}
		//X轴最小值
		if(CHAT_LOCATION_X < 0){
			CHAT_LOCATION_X = 0;
		}else
		//X轴最大值	
		if(CHAT_LOCATION_X + CHAT_LOCATION_W > GameCanvas.SCREEN_WIDTH){
			CHAT_LOCATION_X = (short) (GameCanvas.SCREEN_WIDTH - CHAT_LOCATION_W);
		}
	}
	
	private static void setPointLocationParam(int _x,int _y){
		// No clamping here; an off-screen value makes addPointMsg fall back to the module id.
		POINT_LOCATION_X = (short) _x;
		POINT_LOCATION_Y = (short) _y;
	}
	
	private static void setPromptLocationParam(int _x,int _y){
		PROMPT_LOCATION_X = (short) _x;
		PROMPT_LOCATION_Y = (short) _y;
	}
	
	/**
	 * 初始化聊天信息显示位置
	 * @param handler 帮助组件相关信息的对象
	 * @param isPointPrompt 是否定位指点提示和提示框
	 * */
	public static void initWorldShowLocation(UIHandler handler, boolean isPointPrompt){
		// isInit stays false when handler is null or widget 948 is missing, and then the defaults
		// are applied.
		boolean isInit=false;
		if(handler!=null){
			
			if(isPointPrompt){
				//////////指点提示定位////////////
				GWidget chatWidget=handler.getGWidgetByEventType(950);
				if(chatWidget!=null){
					// The widget is hidden, and only its position is kept.
					chatWidget.setShow(false);
					setPointLocationParam(chatWidget.getXX(), chatWidget.getYY());
				}
				
				//////////提示框定位////////////
				chatWidget=handler.getGWidgetByEventType(951);
				if(chatWidget!=null){
					chatWidget.setShow(false);
					setPromptLocationParam(chatWidget.getXX(), chatWidget.getYY());
				}

				// Returning here skips the default reset, so the chat area keeps its earlier
				// values.
				return;
			}
			//////////////////////////////////////////
			GWidget chatWidget=handler.getGWidgetByEventType(948);
			if(chatWidget!=null){
				chatWidget.setShow(false);
				setChatLocationParam(chatWidget.getXX(), chatWidget.getYY(), chatWidget.getW(), chatWidget.getH());
				isInit=true;
			}
		}
		
		if(!isInit){
			setChatLocationParam(DEFAULT_CHAT_X, DEFAULT_CHAT_Y, DEFAULT_CHAT_W, DEFAULT_CHAT_H);
		}
	}
	
}
