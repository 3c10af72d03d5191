/*
 * Describes one node of an escort route map: its id, icon, position, pass flag and the ids of
 * linked nodes. fromNewEscortPoint parses a node from a server message and scales its coordinates
 * down from a 320x480 reference layout, and getAbsPx/getAbsPy centre it when the map is smaller
 * than the screen.
 */
package com.hz.core;

import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.net.Message;

import javax.microedition.lcdui.Image;

public class NewEscortPoint {

	public int id;      //编号
	public byte icon; //图标
	public short px;   //x坐标
	public short py;   //y坐标
	public boolean isPass;  //是否通关
	public byte[] connectID;  //线路
	public static final byte STATUS_NO_PASS = 0;
	public static final byte STATUS_PASS = 1;
	public static final byte STATUS_NEXT_PASS = 2;
	/**
	 * Reference size that server coordinates are given in.
	 */
	public static final int STANDARD_WIDTH = 320;
	public static final int STANDARD_HEIGHT = 480;
	/**
	 * Reads id int, icon byte, x and y shorts, pass boolean, then a byte count and that many link
	 * bytes. Scaling only shrinks: x=160 on a map 240 wide gives 160*240/320 = 120, while widths
	 * of 0 or at least 320 keep x. The product is computed in int, so it cannot overflow a short
	 * before the division.
	 */
	public static NewEscortPoint fromNewEscortPoint(Message m,int mapWidth, int mapHeight) {
		 NewEscortPoint point = new  NewEscortPoint();
		 point.id= m.getInt();
		 point.icon = m.getByte();
		 short x = (short) m.getShort();
		 short y = (short) m.getShort();
		 point.isPass = m.getBoolean();
		if(mapWidth < STANDARD_WIDTH && mapWidth != 0){
			x = (short) (x * mapWidth / STANDARD_WIDTH) ;
		}
		if(mapHeight < STANDARD_HEIGHT && mapHeight != 0){
			y = (short) (y * mapHeight / STANDARD_HEIGHT);
		}
		point.px = x;
		point.py = y;
			byte lineLength = m.getByte();
			// A negative length byte makes this allocation throw NegativeArraySizeException.
			point.connectID = new byte[lineLength];
			for (int i = 0; i < point.connectID.length; i++) {
				point.connectID[i] = (byte) m.getByte();
			}
			return point;
	}
	Image img;
	protected int mapWidth = STANDARD_WIDTH;
	protected int mapHeight = STANDARD_HEIGHT;
	public ImageSet imgSet;
	int offsetX;
	int offsetY;
	public NewEscortPoint[] pointList;
	/**
	 * Icon 0 is returned for points that are not passed; passed points return their own icon.
	 */
	public byte getImageIcon(){
		if(isPass){
			return icon;
		}
		return 0;
	}
	/**
	 * Adds half the spare width so a narrower map is centred: a 480 wide screen and a 320 wide
	 * canvas give px + 80. getAbsPy does the same vertically.
	 */
	public short getAbsPx(int canvasWidth) {
		//实际绘制的地图宽度可能小于屏幕的画布宽度
		if (GameCanvas.SCREEN_WIDTH > canvasWidth) {
			return (short) (px + (GameCanvas.SCREEN_WIDTH - canvasWidth) / 2);
		}
		return px;
	}
	public short getAbsPy(int canvasHeight) {
		//实际绘制的地图高度可能小于屏幕的画布高度
		if (GameCanvas.SCREEN_HEIGHT > canvasHeight) {
			return (short) (py + (GameCanvas.SCREEN_HEIGHT - canvasHeight) / 2);
		}
		return py;
	}
}
