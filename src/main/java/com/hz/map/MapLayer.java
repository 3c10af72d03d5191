package com.hz.map;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One layer of a map: 2 = tile layer, 3 = pixel layer, 4 = player layer. Each reads its own part
 * of the map data and draws itself for the visible part of the map.
 */
public abstract class MapLayer
{
	protected int		type;
	protected GameMap	map;

	public MapLayer(int type, GameMap map)
	{
		this.type = type;
		this.map = map;
	}

	public abstract void fromBytes(DataInputStream in) throws IOException;

	public abstract void draw(Graphics g, int panelXStart, int panelYStart, int panelWidth, int panelHeight,
			boolean isForeground);

	public abstract void drawSmallMap(Graphics g);
}
