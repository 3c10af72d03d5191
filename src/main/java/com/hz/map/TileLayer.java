/*
 * Holds the tile grid, one byte code per cell, and draws 24×24 tiles by looking up each code's
 * source image, source coordinates and transform in the map's tile tables, with 0xFF meaning an
 * empty cell. drawTileLayer covers the visible cell range, drawTiteObject a single cell, and
 * drawSmallMap a thumbnail at 2 pixels per cell. The overridden draw does nothing, so tiles appear
 * only through these methods.
 */
package com.hz.map;

import com.hz.common.Utilities;
import com.hz.image.GameImage;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileLayer extends MapLayer
{
	public byte[][]	mapData;

	public TileLayer(GameMap map)
	{
		super(2, map);
	}

	public void drawTileLayer(Graphics g, int panelX, int panelY, int panelYStart)
    {
        if (mapData == null)
        {
            return;
        }
        if (map.mapImages == null)
        {
            return;
        }
        int mapTileStartX = map.mapStartGx;
        int mapTileStartY = map.mapStartGy;
        int mapTileEndX = map.mapEndGx;
        int mapTileEndY = map.mapEndGy;
        // Negative offsets are reduced modulo 24 so drawing starts inside the first partial tile;
        // for example, -50 becomes -2, since Java's % keeps the sign. Positive offsets are used as
        // given.
        panelX = panelX<0?panelX%24:panelX;
        panelY = panelY<0?panelY%24:panelY;
        panelY+=panelYStart;
        Image img = null;
        int tmp = panelX;
        for (int j = mapTileStartY; j <= mapTileEndY; j++)
        {
            // x restarts at the row's start offset for every row, while y moves down one tile per
            // row.
            panelX = tmp;
            for (int k = mapTileStartX; k <= mapTileEndX; k++)
            {
            	// Masking reads the stored signed byte as 0 to 255, so codes above 127 still index
            	// the tile tables correctly.
            	int cell = mapData[j][k]&0xFF;
                
    			if (cell >= 0&&cell!=0xFF)
    			{
    				img = map.mapImages[map.tileMapImgIndexs[cell]].getImage();
    				if (img != null)
    				{
    					Utilities.drawGameRegion(g, img, map.tileCoordXs[cell], map.tileCoordYs[cell],
    							24, 24, map.tileTransforms[cell], panelX, panelY,
    							Graphics.LEFT | Graphics.TOP);
    				}
    			}
    			panelX += 24;
            }
            panelY += 24;
        }
    }

	@Override
	public void draw(Graphics g, int panelXStart, int panelYStart, int panelWidth, int panelHeight,
			boolean isForeground)
	{

	}

	public boolean drawTiteObject(Graphics g, int gx, int gy, int x, int y)
	{
		// Returns false, drawing nothing, when the cell is off the grid, empty, or its image is
		// not loaded; true means a tile was drawn at (x, y).
		if (gx < 0 || gx >= map.mapColumns || gy < 0 || gy >= map.mapRows)
		{
			return false;
		}
		int cell = mapData[gy][gx]&0xFF;
		if(cell<0||cell==0xFF){
			return false;
		}
		GameImage image = map.mapImages[map.tileMapImgIndexs[cell]];
		Image img = image.getImage();
		if (img == null)
		{
			return false;
		}
		Utilities.drawGameRegion(g, img, map.tileCoordXs[cell], map.tileCoordYs[cell ], 24,
				24, map.tileTransforms[cell], x, y, Graphics.TOP | Graphics.LEFT);
		return true;
	}

	@Override
	public void fromBytes(DataInputStream in) throws IOException
	{
		// Needs map.mapRows and map.mapColumns set beforehand; the stream holds one byte per cell,
		// in row-major order.
		mapData = new byte[map.mapRows][map.mapColumns];
		for (int i = 0; i < map.mapRows; i++)
		{
			for (int j = 0; j < map.mapColumns; j++)
			{
				mapData[i][j] = in.readByte();
			}
		}
	}

	@Override
	public void drawSmallMap(Graphics g)
	{
		if(mapData==null){
			return ;
		}
		for (int m = 0; m < mapData.length; m++)
		{
			for (int n = 0; n < mapData[m].length; n++)
			{
				int cell = mapData[m][n]&0xFF;
				if(cell<0||cell==0xFF){
					continue;
				}
				Image img = map.mapImages[map.tileMapImgIndexs[cell]].getImage();
				if(img==null){
					continue;
				}
				// Cell (row m, column n) goes to thumbnail pixel (n * 2, m * 2), matching the
				// 2-pixels-per-tile spacing PixelLayer uses.
				Utilities.drawThumbnail(g, img, map.tileCoordXs[cell],map.tileCoordYs[cell], 24, 24, map.tileTransforms[cell], 12, n * 2,
						m * 2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

}
