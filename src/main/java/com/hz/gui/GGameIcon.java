/*
 * Draws an icon widget made of several optional layers. A frame box, or a focus frame when
 * focused, is drawn first. Then comes an image centered in the widget, then a background ImageSet
 * frame placed by an anchor, and finally an animated GameSprite standing on the widget's bottom
 * center. The order changes in one case: a focused widget whose focus color table is
 * DEFAULT_INT_ARRAY draws the sprite before its frame, so the frame covers it. The sprite's rotate
 * flag is stored on the icon and pushed to each sprite that is set later.
 */
package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.sprite.GameSprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GGameIcon extends GWidget implements IGPaint {
	boolean isRotate = false;
	/**
	 * When true, drawSprite resets the clip to the full screen before drawing the sprite, so it
	 * may extend past the widget's bounds.
	 */
	public boolean isClear = true;
	GameSprite sprite;
	ImageSet backgroundRes;
	int bgAnchor;
	/**
	 * When true, every paint advances the sprite's animation by calling action.
	 */
	boolean isAction = true;

	public int bgFrameIndex;

	Image viewImage;

	public void setImage(Image sourceImage) {
		viewImage = sourceImage;
	}

	public GGameIcon(int[] data) {
		super(data);
		setType(2);
	}

	@Override
	public void paint() {
		Graphics g = GameCanvas.g;

		if (parentNeedScroll()) {
			int[] intersect = getIntersect();
			g.setClip(intersect[0], intersect[1], intersect[2], intersect[3]);
		} else {
			g.setClip(vmData[6], vmData[7], vmData[4], vmData[5]);
		}

		// Tracks whether the sprite was already drawn under the focus frame, so it is not drawn a
		// second time.
		boolean hasDrawnSprite = false;

		if (isFocus()) {
			int[] focusColorTable = getFocusColorTable();
			if (focusColorTable == DEFAULT_INT_ARRAY) {
				drawSprite(g);
				hasDrawnSprite = true;
			}
			GameView.drawFrameBox(g, vmData[6], vmData[7],
					vmData[4], vmData[5], focusColorTable,
					getFocusShadeColorTable(), getFocusFragmentTable(),
					null, -1, -1);
		} else {

			// A null colorTable means no frame is drawn when the widget is not focused.
			if (colorTable != null) {
				GameView
						.drawFrameBox(g, vmData[6], vmData[7],
								vmData[4], vmData[5],
								colorTable, getShadeColorTable(),
								getFragmentTable(), null, -1, -1);
			}

		}
		Utilities.drawGameImage(g, viewImage,vmData[6] + (vmData[4] / 2), vmData[7]+(vmData[5] / 2), Graphics.HCENTER|Graphics.VCENTER);
		/* 描绘SPRITE */
		if (!hasDrawnSprite) {
			drawSprite(g);
		}

	}

	private void drawSprite(Graphics g) {
		// 背景分开画
		if (backgroundRes != null) {
			int pointX = vmData[6];
			int pointY = vmData[7];
			// Turns the anchor into a point inside the widget. For example, with HCENTER|VCENTER,
			// a widget at (10,20) and size 40x30 gives the point (30,35).
			if ((bgAnchor & Graphics.HCENTER) != 0) {
				pointX += getW() >> 1;
			} else if ((bgAnchor & Graphics.RIGHT) != 0) {
				pointX += getW();
			}
			if ((bgAnchor & Graphics.VCENTER) != 0) {
				pointY += getH() >> 1;
			} else if ((bgAnchor & Graphics.BOTTOM) != 0) {
				pointY += getH();
			}
			this.backgroundRes.drawFrame(g,this.bgFrameIndex, pointX, pointY, 0,
					bgAnchor);
		}

		/* 恢复全屏裁剪区 */
		if (isClear) {
			g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		}
		if (sprite != null) {
			if (isAction)
				sprite.action();

			// The sprite is drawn from the widget's horizontal center and bottom edge, shifted by
			// the offsets in vmData[17] and vmData[18].
			int pointX = vmData[17] + vmData[6] + vmData[4]
					/ 2;
			int pointY = vmData[18] + vmData[7] + vmData[5];
			if (sprite.isHighTransport()) {
				// Sprites that report isHighTransport are drawn 20 pixels lower.
				pointY += 20;
			}
			sprite.draw(g, pointX, pointY);

		}
	}

	public void setSpriteVisible(boolean isVisible) {
		if (sprite != null)
			sprite.setSpriteVisible(isVisible);
	}

	public void setRotate(boolean _isRotate) {
		// The flag is saved even with no sprite, so setSprite can apply it later.
		this.isRotate = _isRotate;
		if (sprite != null)
			sprite.setRotate(isRotate);
	}

	public void setSprite(GameSprite sprite) {
		this.sprite = sprite;
		setRotate(isRotate);
	}

	public void setAction(boolean isAction) {
		this.isAction = isAction;
	}

	public void setData(GameSprite sprite, boolean isAction) {
		setSprite(sprite);
		setAction(isAction);
	}

	public void setBackground(ImageSet backgroundRes, int frameIndex, int bgAnchor) {
		this.backgroundRes = backgroundRes;
		this.bgFrameIndex = frameIndex;
		this.bgAnchor = bgAnchor;
	}

	@Override
	public GWidget getClone() {
		int[] data = getVMDataCopy();
		GGameIcon ico = new GGameIcon(data);
		super.setCloneData(ico);
		// The sprite is cloned through GameSprite.cloneSprite, while the background ImageSet and
		// viewImage are assigned by reference and shared with the original.
		ico.sprite = GameSprite.cloneSprite(this.sprite);
		ico.isRotate = isRotate;
		ico.isAction = isAction;
		ico.bgFrameIndex = this.bgFrameIndex;
		ico.backgroundRes = this.backgroundRes;
		ico.bgAnchor = bgAnchor;
		ico.viewImage = this.viewImage;
		ico.isClear = this.isClear;
		return ico;
	}
	public ImageSet getbackgroundRes(){
		return backgroundRes;
	}
	
	public int getbgFrameIndex(){
		return bgFrameIndex;
	}
	public int getbgAnchor(){
		return bgAnchor;
	}
	public GameSprite getsprite(){
		return sprite;
	}

}
