package com.hz.image;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import javax.microedition.lcdui.Image;

/**
 * 游戏图片封装类
 *
 */
public class GameImage {
	/** 图片 */
	Image image;
	/** 图片的唯一ID */
	int key;
	public GameImage(int nameID, int palID) {
		// The name ID and palette ID are packed into one key, and getNameID and getPalID unpack
		// it. Two images count as equal only when both IDs match.
		key = Tool.setKeyXY(nameID, palID);
	}
	public int getNameID() {
		return Tool.getXKey(key);
	}
	public int getPalID() {
		return Tool.getYKey(key);
	}
	/**
	 * 获得图片
	 * @return Image
	 */
	public Image getImage() {
		return image;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(Image image) {
		this.image = image;
	}
	
	/**
	 * 判断img与本图片是否同一张图片
	 * @param img GameImage
	 * @return boolean
	 */
	public boolean isEquals(GameImage img) {
		return img != null && img.key == key;
	}

	/**
	 * This replaces any image already held. Only the name and palette IDs given at construction
	 * take part in isEquals.
	 */
	public void loadImage(byte[] imageData, byte[] palData) {
		image = Utilities.loadColorImage(imageData, palData);
	}
}
