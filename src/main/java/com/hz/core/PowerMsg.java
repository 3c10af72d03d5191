/*
 * Represents one on-screen message of five kinds: chat, scrolling prompt, bordered prompt, top
 * marquee notice and paged point text. Messages are created through the static factories and drawn
 * by repeated paint calls. The first paint sets STATUS_START_INIT and runs init, which stamps
 * startTime and, per type, splits or measures the text and computes endTime; all animation is
 * derived from the time elapsed since then. destroy is polled to learn when endTime has passed,
 * and then marks the message so later paints draw nothing. Chat messages never get an endTime, so
 * destroy never reports them finished.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.WorldPanel;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

/**
 * 消息
 *
 */
public class PowerMsg {
	
	public static final int TYPE_POWERMSG_CHAT = 0;// 聊天信息
	public static final int TYPE_POWERMSG_PROMPT = 1;
	public static final int TYPE_POWERMSG_NOTICE = 2;
	public static final int TYPE_POWERMSG_POINT = 3;
	public static final int TYPE_POWERMSG_PROMPT2 = 4;
	
	private static final int PROMPT_FRAME_COLOR2 = 0xffffff;// 提示信息带边框
	private static final int PROMPT_BACKGROUND_COLOR2 = 0x1b1b18;// 提示信息带边框
	private static final int PROMPT_FONT_COLOR2 = 0xfada89;// 提示信息带边框
	
	/**
	 * 带边框提示的边框宽度
	 */
	private static final int PROMPT_BORDER2 = 3;// 提示信息带边框
	/**
	 * 显示字节时间
	 */
	private static final int PROMPT_SHOW_TIME2 = 2000;// 提示信息带边框
	
	private static final int POINT_FONT_COLOR = 0xfada89;
	private static final int POINT_BACKGROUND_COLOR = 0xa0000000;
	
	private static final int PROMPT_FONT_COLOR = 0xffff00;
	private static final int PROMPT_BACKGROUND_COLOR = 0xa0000000;
	/**
	 * 提示信息的起始高度
	 */
	private static final int PROMPT_START_HEIGHT = GameCanvas.SCREEN_HEIGHT / 6 + Utilities.FONT_HEIGHT_HALF;
	/**
	 * 显示字节时间
	 */
	private static final int PROMPT_SHOW_TIME = 3000;
	/**
	 * 最大显示行数
	 */
	private static final int PROMPT_SHOW_COUNT = 2;
	
	/**
	 * Point text wraps at three quarters of the screen width.
	 */
	public static final int POINT_WIDTH = GameCanvas.SCREEN_WIDTH * 3 / 4;
	/**
	 * 显示字节时间
	 */
	private static final int POINT_SHOW_TIME = 1000;
	/**
	 * 最大显示行数
	 */
	private static final int POINT_SHOW_COUNT = 3;
	
	/**
	 * 通知图的起始高度
	 */
	private static final int NOTICE_START_HEIGHT = 10;
	private static final int NOTICE_SHOW_TIME = 2;
	private static final int NOTICE_FONT_COLOR = 0x00ff00;
	private static final int NOTICE_BACKGROUND_COLOR = 0xa0000000;
	/**
	 * Milliseconds per scroll step of the notice, which moves 2 pixels each step.
	 */
	private static final int NOTICE_FRAME = 65;
	
	public static final int POINT_POS_PLAYER_INFO_DOWN = 0;
	
	private String msgString;
	private final int type;
	
	private PowerString[] powerArray;
	/**
	 * 提示的绘制坐标（左上角）
	 */
	private int drawX;
	private int drawY;
	/**
	 * 左右移动提示信息
	 */
	private PowerString powerString;
	
	private long startTime;
	private long endTime;
	
	/**
	 * Bit set of STATUS_START_INIT and STATUS_DISTORY, read and written through Tool.isBit and
	 * Tool.setBit.
	 */
	private int status;
	/**
	 * 初始化状态
	 */
	public static final int STATUS_START_INIT = 0x01;
	/**
	 * 消亡状态
	 */
	public static final int STATUS_DISTORY = 0x02;
	
	private boolean isStatus(int _status) {
		return Tool.isBit(_status, status);
	}

	private void setStatus(boolean set, int _status) {
		this.status = Tool.setBit(set, _status, status);
	}

	private PowerMsg(String msg, int type){
		msgString = msg;
		this.type = type;
	}
	/**
	 * 没有边框的提示信息
	 * @param msg
	 * @param type
	 * @param drawX
	 * @param drawY
	 */
	private PowerMsg(String msg, int type, int drawX, int drawY){
		this(msg, type);
		this.drawX = drawX;
		this.drawY = drawY;
	}
	
	/**
	 * Called once, from the first paint, so durations count from when the message is first drawn
	 * rather than from its creation.
	 */
	private void init(){
		startTime = System.currentTimeMillis();
		switch (type) {
			case TYPE_POWERMSG_CHAT: {
				break;
			}
			case TYPE_POWERMSG_NOTICE: {
				powerString = PowerString.createPowerString(msgString, Utilities.FONT);
				// The text starts at half the screen width and moves 2 pixels per 65 ms step, so
				// it needs (width + half screen)/2 + 1 steps to leave. A 100-pixel text on a
				// 240-wide screen gives (100+120)/2+1 = 111 steps, or 7215 ms.
				endTime = startTime + ((powerString.getWidth() + GameCanvas.SCREEN_HALF_WIDTH)
						/ 2 + 1) * NOTICE_FRAME;
				break;
			}
			case TYPE_POWERMSG_POINT: {
				powerArray = PowerString.splitPowerString(msgString, Utilities.FONT, POINT_WIDTH);
				// Lines are shown in pages of three, for 3000 ms per page, so the line count is
				// rounded up to whole pages: 4 lines give 2 pages and 6000 ms.
				endTime = startTime
						+ (powerArray.length / POINT_SHOW_COUNT + (powerArray.length % POINT_SHOW_COUNT > 0 ? 1
								: 0)) * POINT_SHOW_COUNT * POINT_SHOW_TIME;
				break;
			}
			case TYPE_POWERMSG_PROMPT: {
				int showWidth = GameCanvas.SCREEN_WIDTH - 10;
				powerArray = PowerString.splitPowerString(msgString, Utilities.FONT, showWidth);
				// Each wrapped line gets 3000 ms. PROMPT2 below does the same with 2000 ms and a
				// width reduced by the border on both sides.
				endTime = startTime + powerArray.length * PROMPT_SHOW_TIME;
				break;
			}
			case TYPE_POWERMSG_PROMPT2: {
				int showWidth = GameCanvas.SCREEN_WIDTH - 10 - PROMPT_BORDER2 * 2;
				powerArray = PowerString.splitPowerString(msgString, Utilities.FONT, showWidth);
				endTime = startTime + powerArray.length * PROMPT_SHOW_TIME2;
				break;
			}
		}
	}
	
	public boolean destroy(){
		// endTime is still 0 before the first paint and for chat messages, so those never count as
		// finished.
		boolean is = endTime > 0 && endTime <= System.currentTimeMillis();
		if (is) {
			setStatus(true, STATUS_DISTORY);
		}
		return is;
	}
	/**
	 * 提示（带边框）
	 * @param msg
	 * @param drawX
	 * @param drawY
	 * @return
	 */
	public static PowerMsg createPowerMsgPrompt2(String msg, int drawX, int drawY) {
		// 确保坐标在屏幕范围内
		if(drawX < 0 || drawX > GameCanvas.SCREEN_WIDTH
				|| drawY < 0 || drawY > GameCanvas.SCREEN_HEIGHT){
			// Coordinates outside the screen fall back to the left edge, four font heights above
			// the bottom.
			drawX = 0;
			drawY = GameCanvas.SCREEN_HEIGHT - Utilities.FONT_HEIGHT * 4;
		}
		return new PowerMsg(msg, TYPE_POWERMSG_PROMPT2, drawX, drawY);
	}
	
	/**
	 * 输出聊天信息
	 * @param msg
	 * @return
	 */
	public static PowerMsg createPowerMsgChat(String msg) {
		return new PowerMsg(msg, TYPE_POWERMSG_CHAT);
	}
	
	/**
	 * 输入提示信息
	 * @param msg
	 * @return
	 */
	public static PowerMsg createPowerMsgPrompt(String msg) {
		return new PowerMsg(msg, TYPE_POWERMSG_PROMPT);
	}
	
	/**
	 * 输出通知信息
	 * @param msg
	 * @return
	 */
	public static PowerMsg createPowerMsgNotice(String msg) {
		return new PowerMsg(msg, TYPE_POWERMSG_NOTICE);
	}
	
	public static PowerMsg createPowerMsgPoint(String msg, int drawX, int drawY) {
		return new PowerMsg(msg, TYPE_POWERMSG_POINT, drawX, drawY);
	}
	
	/**
	 * 采用常量来设置提示位置
	 * @param msg
	 * @param _status
	 * @return
	 */
	public static PowerMsg createPowerMsgPoint(String msg, int _status) {
		int drawX = 0;
		int drawY = 0;
		switch (_status) {
		case POINT_POS_PLAYER_INFO_DOWN:{
			// This constant places the point 4 pixels below the world player info panel; any other
			// value leaves it at (0, 0).
			drawY = UIHandler.getWorldPlayerInfoHeight(WorldPanel.gameworldPanelUI) + 4;
			break;
		}
		}
		return PowerMsg.createPowerMsgPoint(msg, drawX, drawY);
	}
	
	public void paint(Graphics g){
		// Destroyed messages draw nothing; the init bit ensures init runs only on the first paint.
		if(isStatus(STATUS_DISTORY)){
			return;
		}
		if(!isStatus(STATUS_START_INIT)){
			setStatus(true, STATUS_START_INIT);
			init();
		}
		switch (type) {
			case TYPE_POWERMSG_CHAT: {
				paintChat(g);
				break;
			}
			case TYPE_POWERMSG_PROMPT: {
				paintPrompt(g);
				break;
			}
			case TYPE_POWERMSG_NOTICE: {
				paintNotice(g);
				break;
			}
			case TYPE_POWERMSG_POINT: {
				paintPoint(g);
				break;
			}
			case TYPE_POWERMSG_PROMPT2: {
				paintPrompt2(g);
				break;
			}
		}
	}
	/**
	 * 边框提示信息
	 * @param g
	 */
	private void paintPrompt2(Graphics g) {
		if(powerArray != null){
			// The box spans the screen width minus 6 at a fixed x of 3 and is one font height plus
			// 2 tall.
			int fw = GameCanvas.SCREEN_WIDTH - 6;// 背景宽度
			int fh = Utilities.FONT_HEIGHT + PROMPT_BORDER2 * 2 - 4;// 背景高度
			drawX = 3;
			// 绘制边框背景
			g.setColor(PROMPT_FRAME_COLOR2);
			GameView.fillArcRect(g, drawX, drawY, fw, fh);
			// PROMPT_BORDER2 / 2 is 1 in integer division, so the inner background is inset by one
			// pixel, leaving a one-pixel frame.
			g.setColor(PROMPT_BACKGROUND_COLOR2);
			GameView.fillArcRect(g, drawX + PROMPT_BORDER2 / 2, drawY
					+ PROMPT_BORDER2 / 2, fw - 2 * (PROMPT_BORDER2 / 2), fh - 2
					* (PROMPT_BORDER2 / 2));
			g.setColor(PROMPT_FONT_COLOR2);
			// One line is shown per 2000 ms slot; after the last slot nothing is drawn until
			// destroy marks the message.
			int index = (int) ((System.currentTimeMillis() - startTime)
					/ PROMPT_SHOW_TIME2);
			if(index >= 0 && index < powerArray.length){
				PowerString str = powerArray[index];
				// 绘制居中偏上文本
				str.draw(g, fw / 2, fh / 2 + drawY - Utilities.FONT_HEIGHT_HALF,
						Graphics.HCENTER | Graphics.TOP);
			}
		}
	}
	
	/**
	 * 聊天提示
	 * @param g
	 */
	private void paintChat(Graphics g){
		
	}
	/**
	 * 滚动提示
	 * @param g
	 */
	private void paintPrompt(Graphics g){
		if(powerArray != null){
			// The band holds at most two lines, and drawing is clipped to it; the clip is reset to
			// the full screen at the end.
			int drawY = PROMPT_START_HEIGHT;
			// 正常高度
			int height = Utilities.FONT_HEIGHT * (powerArray.length > PROMPT_SHOW_COUNT ? 
					PROMPT_SHOW_COUNT : powerArray.length);
			GameView.fillAlphaRect(g, PROMPT_BACKGROUND_COLOR, 0, drawY,
					GameCanvas.SCREEN_WIDTH, height);
			g.setClip(0, drawY, GameCanvas.SCREEN_WIDTH, height);
			g.setColor(PROMPT_FONT_COLOR);
			// 移动计时
			long time = System.currentTimeMillis() - startTime;
			int offsety = 0;
			// Each completed 3000 ms slot scrolls the text up one line. During the last 600 ms of
			// a slot, off3 drops below 6 and adds a sixth of a line per 100 ms, so the next line
			// slides in: at 2700 ms into a slot, off3 is 3 and the text has moved half a line.
			int off = (int) (offsety + time / PROMPT_SHOW_TIME
					* Utilities.FONT_HEIGHT);
			int off2 = Utilities.FONT_HEIGHT / 6;
			int off3 = (int) ((PROMPT_SHOW_TIME - time % PROMPT_SHOW_TIME) / 100);
			if(off3 < 6){
				off += (6 - off3) * off2;
			}
			for (int i = 0; i < powerArray.length; i++) {
				powerArray[i].draw(g, GameCanvas.SCREEN_WIDTH / 2, drawY - off,
						Graphics.HCENTER | Graphics.TOP);
				drawY += Utilities.FONT_HEIGHT;
			}
			g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		}
	}
	/**
	 * 顶部横向移动提示
	 * @param g
	 */
	private void paintNotice(Graphics g){
		if(powerString != null){
			int showWidth = GameCanvas.SCREEN_WIDTH;
			int drawY = NOTICE_START_HEIGHT;
			int height = Utilities.FONT_HEIGHT;
			GameView.fillAlphaRect(g, NOTICE_BACKGROUND_COLOR, 0, drawY,
					showWidth, height);
			
			g.setClip(0, drawY, showWidth, height);
			// 移动计时
			g.setColor(NOTICE_FONT_COLOR);
			// The cast applies to the elapsed time before the division, giving 2 pixels for each
			// completed 65 ms step.
			int offsetx = (int) (System.currentTimeMillis() - startTime) / NOTICE_FRAME * 2;
			powerString.draw(g, showWidth / 2 - offsetx, NOTICE_START_HEIGHT,
					Graphics.LEFT | Graphics.TOP);
			g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		}
	}
	
	private void paintPoint(Graphics g){
		if(powerArray != null){
			int drawX = this.drawX;
			int drawY = this.drawY;
			// Page index is elapsed ms / 1000 / 3, so each page of up to three lines stays for
			// 3000 ms.
			int index = (int) ((System.currentTimeMillis() - startTime)
					/ POINT_SHOW_TIME / POINT_SHOW_COUNT);
			for (int i = 0; i < POINT_SHOW_COUNT; i++) {
				int _index = index * POINT_SHOW_COUNT + i;
				if(_index >= 0 && _index < powerArray.length){
					PowerString str = powerArray[_index];
					// Each line gets its own translucent background 2 pixels wider than the text,
					// and lines are stacked with 1 pixel between them.
					GameView.fillAlphaRect(g, POINT_BACKGROUND_COLOR,
							drawX, drawY, str.getWidth() + 2, str.getHeight());
					g.setColor(POINT_FONT_COLOR);
					str.draw(g, drawX, drawY, Graphics.LEFT | Graphics.TOP);
					drawY += str.getHeight() + 1;
				}
			}
		}
	}
}
