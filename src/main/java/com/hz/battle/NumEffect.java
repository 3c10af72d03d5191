/*
 * Shows a battle number or image that jumps up, falls, bounces once and then disappears. It is
 * built either from an image set index and a digit string or from a plain image. action() is
 * called once per frame to advance xMove and yMove, and returns true when the motion has ended.
 * draw() renders at drawX/drawY plus those offsets. When a player is given, the anchor point is
 * read from that player's battle sprite on the first action() call only.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.sprite.GameSprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumEffect
{
	public void setOffset(int oX, int oY)
	{
		xMove = oX;
		yMove = oY;
	}

	public void setDrawPosition(int posX, int posY)
	{
		drawX = posX;
		drawY = posY;
	}

	/**
	 * Anchors x at the sprite's x, and y 24 pixels above the sprite's y (60 above for set indexes
	 * 2001 and 2002); a missing player or sprite leaves the position unchanged.
	 */
	public void setDrawPosition(com.hz.actor.Player p)
	{
		if (p == null)
			return;
		GameSprite battleSprite = p.battleSprite;
		if (battleSprite == null)
			return;
		short spriteCenterX = battleSprite.spriteX;
		int offy = 24;
		int spriteTopY = battleSprite.spriteY - offy;
		if (setIndex == 2001 || setIndex == 2002)
			spriteTopY = battleSprite.spriteY - 60;
		setDrawPosition(spriteCenterX, spriteTopY);
	}

	public void setImage(Image img)
	{
		image = img;
	}

	public NumEffect(Player player, int setIndex, int iValue, String sValue, int moveSpeedX, int moveSpeedY)
	{
		this.numPlayer = player;
		this.setIndex = setIndex;
		// A negative set index leaves numSet null, so draw() uses the font text box instead of
		// image digits.
		if (this.setIndex >= 0)
		{
			numSet = GameView.getImageSet(setIndex);
			startIndex = iValue;
		}
		numString = sValue;
		hSpeed = moveSpeedX;
		vSpeed = moveSpeedY;
	}

	public NumEffect(Image image, int moveSpeedX, int moveSpeedY)
	{
		this.image = image;
		hSpeed = moveSpeedX;
		vSpeed = moveSpeedY;
	}

	public boolean action()
	{
		boolean isEnd = false;
		if (numPlayer != null)
		{
			setDrawPosition(numPlayer);
			numPlayer = null;
		}
		xMove += hSpeed;
		// sWidth is half the width of the digit row; reaching either screen edge reverses hSpeed
		// and doubles it, e.g. 3 becomes -6.
		if (numSet != null && numString != null && hSpeed != 0)
		{
			int sw = numSet.getFrameWidth(startIndex);
			int counts = numString.length();
			int sWidth = counts * sw >> 1;
			if (hSpeed > 0)
			{
				if (drawX + xMove + sWidth >= GameCanvas.SCREEN_WIDTH)
				{
					hSpeed = -(hSpeed << 1);
				}
			}
			else
			{
				if ((drawX + xMove - sWidth <= 0))
				{
					hSpeed = -(hSpeed << 1);
				}
			}
		}
		yMove += vSpeed;
		if (endCount > 0)
		{
			vSpeed++;
			endCount--;
			if (endCount == 0)
			{
				isEnd = true;
			}
		}
		else
		{
			// Gravity adds 1 to vSpeed each frame until yMove reaches 0, or 12 when moving
			// sideways; then vSpeed is halved and reversed, and the effect ends four frames later.
			// E.g. vSpeed -6 with hSpeed 0 peaks at yMove -21, comes back to 0 with vSpeed 6,
			// bounces with -3 and ends.
			int limitY = hSpeed == 0 ? 0 : 12;
			if (yMove >= limitY)
			{
				vSpeed /= -2;
				endCount = 4;
			}
			else
			{
				vSpeed++;
			}
		}
		return isEnd;
	}

	public void draw(Graphics g, int xOffset, int yOffset)
	{
		int sh = Utilities.FONT_HEIGHT;
		if (numSet != null)
		{
			sh = numSet.getFrameHeight(startIndex);
		}
		int px = drawX + xOffset + xMove;
		int py = drawY + yOffset + yMove;
		if (numString == null)
		{
			Utilities.drawGameImage(g, image, px, py, Graphics.BOTTOM | Graphics.HCENTER);
		}
		else
		{
			if (numSet == null)
			{
				int sw = Utilities.FONT.stringWidth(numString);
				int x = px - (sw >> 1) - anchor;
				int y = py - Utilities.FONT_HEIGHT;
				g.setColor(0x395959);
				g.fillRect(x, y, sw + 2, Utilities.FONT_HEIGHT);
				g.setColor(0xffff00);
				g.drawString(numString, x + 1, y, 0);
			}
			else
			{
				// The image sits left of the digits: its center is half the row width left of px
				// plus 3, and half a frame height above py.
				if (image != null)
				{
					int w = numSet.getFrameWidth(startIndex);
					int counts = numString.length();
					int sWidth = counts * w;
					Utilities.drawGameImage(g, image, px - (sWidth >> 1) + 3, py - sh / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
				GameView.drawImageNumber(g, numSet, startIndex, numString, px, py, numSpace, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	Player numPlayer;

	Image image = null;
	int xMove;
	int yMove;
	byte endCount = 0;
	ImageSet numSet;
	int setIndex;
	int startIndex;
	int drawX;
	int drawY;
	int hSpeed;
	int vSpeed;
	String numString;
	private static final int anchor = 1;
	private static final int numSpace = 0;
}
