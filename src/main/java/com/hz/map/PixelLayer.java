/*
 * Holds freely placed map images as parallel per-entry arrays and draws them three ways: into the
 * main view, culled against the visible band; into a 24-pixel strip (column or row) bounded by
 * clipping, where anything running past the strip's end is drawn again shifted back by the strip
 * length; and as a thumbnail snapped to the tile grid. fromBytes fills all four arrays together,
 * so they always share one length. Every drawing method skips entries whose image index is
 * negative or whose image is not loaded.
 */
package com.hz.map;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.image.GameImage;
import com.hz.main.GameView;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PixelLayer extends MapLayer
{
	/**
	 * xs and ys are pixel positions of each entry's top-left corner, and imagesIndex indexes
	 * map.mapImages; entry i of each array belongs together with transforms[i].
	 */
	public short[]	xs			= null;
	public short[]	ys			= null;
	public short[]	imagesIndex	= null;
	/** 转换属性(0为不转换) */
	public byte[]	transforms	= null;

	public PixelLayer(GameMap map)
	{
		super(3, map);
	}

	@Override
	public void draw(Graphics g, int panelXStart, int panelYStart, int panelWidth, int panelHeight,
			boolean isForeground)
	{
		GameImage image = null;
		Image img = null;
		int y = 0;
		// In the foreground pass the visible band starts below GameView.topImgHeight, so images
		// lying entirely inside the top image area are culled.
		if (isForeground)
		{
			y += GameView.topImgHeight;
		}
		// The visible band is x in [0, panelWidth) and y in [y, y + panelHeight).
		int bottom = y + panelHeight;
		int right = panelWidth;
		for (int i = 0; i < imagesIndex.length; i++)
		{
			if (imagesIndex[i] >= 0)
			{
				image = map.mapImages[imagesIndex[i]];
				img = image.getImage();
				if (img != null)
				{
					int drawX = xs[i] + panelXStart;
					int drawY = ys[i] + panelYStart;
					int imgWidth = img.getWidth();
					int imgHeight = img.getHeight();
					// Overlap test rather than containment, so partly visible images still draw;
					// for example drawX = -10 with width 24 passes because -10 + 24 > 0.
					if (drawX + imgWidth > 0 && drawX < right && drawY + imgHeight > y && drawY < bottom)
					{
						Utilities.drawGameRegion(g, img, 0, 0, imgWidth, imgHeight, transforms[i], drawX, drawY,
								Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	public void drawColObject(Graphics g, int x, int y, int h, int panelXStart, int panelYStartL)
	{
		GameImage image = null;
		Image img = null;
		int maxX = x;
		int maxY = y;
		int cx = 24;
		// dd is the strip height below y, and ch works out to h itself, which is the bottom limit
		// used in the tests below.
		int dd = h - maxY;
		int ch = maxY + dd;
		int regionX = g.getClipX();
		int regionY = g.getClipY();
		int regionWidth = g.getClipWidth();
		int regionHeight = g.getClipHeight();
		for (int i = 0; i < imagesIndex.length; i++)
		{
			if (imagesIndex[i] <= -1)
			{
				continue;
			}
			image = map.mapImages[imagesIndex[i]];
			img = image.getImage();
			if (img == null)
			{
				continue;
			}
			// Unlike draw, the panel offsets are subtracted here, and the result is placed
			// relative to the strip origin (x, y).
			int startX = xs[i] - panelXStart;
			int startY = ys[i] - panelYStartL;
			int picWidth = img.getWidth();
			int picHeight = img.getHeight();
			int dx = maxX + startX;
			int dy = maxY + startY;
			int srcy = dy + picHeight;
			if (dx + picWidth > maxX && dx < maxX + cx && srcy > maxY && dy < maxY + ch)
			{
				// An image starting above the strip is clipped to rows y to h; clipRect intersects
				// with the saved clip, and setClip restores it so later entries are not limited to
				// this band.
				if (dy < maxY)
				{
					g.clipRect(regionX, maxY, regionWidth, dd);
					Utilities.drawGameRegion(g, img, 0, 0, picWidth, picHeight, transforms[i], dx, dy, Graphics.TOP
							| Graphics.LEFT);
					g.setClip(regionX, regionY, regionWidth, regionHeight);
				}
				else if (dy < ch)
				{
					Utilities.drawGameRegion(g, img, 0, 0, picWidth, picHeight, transforms[i], dx, dy, Graphics.TOP
							| Graphics.LEFT);
				}
				// The part reaching past h is drawn again at dy - h, clipped to end at y. For
				// example, y = 48, h = 96, dy = 80 and height 40 give srcy = 120 > 96, so cy2 =
				// -16 and ch2 = 64, and the image is drawn from -16 down to 24.
				if (srcy > ch && maxY > 0)
				{
					int cy2 = dy - h;
					int ch2 = maxY - cy2;
					g.clipRect(regionX, cy2, regionWidth, ch2);
					Utilities.drawGameRegion(g, img, 0, 0, picWidth, picHeight, transforms[i], dx, cy2, Graphics.TOP
							| Graphics.LEFT);
					g.setClip(regionX, regionY, regionWidth, regionHeight);
				}
			}
		}
	}

	public void drawRowObject(Graphics g, int x, int y, int w, int panelXStart, int panelYStart)
	{
		GameImage image = null;
		Image img = null;
		final int maxX = x;
		final int maxY = y;
		final int cx = w;
		final int cy = 24;
		// Same scheme as drawColObject turned sideways: the strip is 24 pixels tall, dd is its
		// width to the right of x, and cw equals w.
		final int dd = cx - maxX;
		final int cw = maxX + dd;
		int regionX = g.getClipX();
		int regionY = g.getClipY();
		int regionWidth = g.getClipWidth();
		int regionHeight = g.getClipHeight();
		for (int i = 0; i < imagesIndex.length; i++)
		{
			if (imagesIndex[i] <= -1)
			{
				continue;
			}
			image = map.mapImages[imagesIndex[i]];
			img = image.getImage();
			if (img == null)
			{
				continue;
			}
			int startX = xs[i] - panelXStart;
			int startY = ys[i] - panelYStart;
			int picWidth = img.getWidth();
			int picHeight = img.getHeight();

			int dx = maxX + startX;
			int dy = maxY + startY;
			int srcx = dx + picWidth;
			if (dy + picHeight > maxY && dy < maxY + cy && srcx > maxX && dx < maxX + cx)
			{
				if (dx < maxX)
				{
					g.clipRect(maxX, regionY, dd, regionHeight);
					Utilities.drawGameRegion(g, img, 0, 0, picWidth, picHeight, transforms[i], dx, dy, Graphics.TOP
							| Graphics.LEFT);
					g.setClip(regionX, regionY, regionWidth, regionHeight);
				}
				else if (dx < cw)
				{
					Utilities.drawGameRegion(g, img, 0, 0, picWidth, picHeight, transforms[i], dx, dy, Graphics.TOP
							| Graphics.LEFT);
				}
				// Overflow past w is drawn again at dx - w, clipped to stop at x, mirroring the
				// column case.
				if (srcx > cw && maxX > 0)
				{
					int cx2 = dx - w;
					int cw2 = maxX - cx2;
					g.clipRect(cx2, regionY, cw2, regionHeight);
					Utilities.drawGameRegion(g, img, 0, 0, picWidth, picHeight, transforms[i], cx2, dy, Graphics.TOP
							| Graphics.LEFT);
					g.setClip(regionX, regionY, regionWidth, regionHeight);
				}
			}
		}
	}

	@Override
	public void fromBytes(DataInputStream in) throws IOException
	{
		// Stream layout is a short count followed by 6 bytes per entry: x short, y short, image
		// index byte, transform byte. A negative count makes the array allocation throw.
		short len = in.readShort();
		xs = new short[len];
		ys = new short[len];
		imagesIndex = new short[len];
		transforms = new byte[len];
		for (int i = 0; i < len; i++)
		{
			xs[i] = in.readShort();
			ys[i] = in.readShort();
			imagesIndex[i] = Tool.byte2short(in.readByte());
			transforms[i] = in.readByte();
		}
	}

	@Override
	public void drawSmallMap(Graphics g)
	{
		GameImage image = null;
		Image img = null;
		if (imagesIndex != null && imagesIndex.length > 0)
		{
			for (int i = 0; i < imagesIndex.length; i++)
			{
				if (imagesIndex[i] < 0)
				{
					continue;
				}
				image = map.mapImages[imagesIndex[i]];
				img = image.getImage();
				if (img == null)
				{
					continue;
				}
				int x = xs[i];
				int y = ys[i];
				// Positions snap down to whole 24-pixel tiles, and each tile takes 2 thumbnail
				// pixels; for example, x = 50 gives tile 2 and thumbnail x 4.
				int tileX = x / 24;
				int tileY = y / 24;
				int startX = tileX * 2;
				int startY = tileY * 2;
				int width = 12;
				Utilities.drawThumbnail(g, img, 0, 0, img.getWidth(), img.getHeight(), transforms[i], width, startX,
						startY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

}
