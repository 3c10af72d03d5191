package com.hz.core;

import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.string.PowerString;

import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble with a tail, or a guide box with an arrow, pointing at a spot; drawn over a
 * container (GContainer.addTopDraw), a sprite or the screen. Its timer counts draws: after
 * setDrawCount(n) it shows for n draws and is then done (logic() gives true); 0 means no limit
 * and -1 hides it.
 * attribute: [0] [1] the spot, [2] [3] box size, [4] direction, [5] style, [6] draw count,
 * [7] 1 for a guide, [8] text width, [9] 1 for a tail (doUpdate with a widget).
 */
public class MessageFrame {
	public static final int WIDTH_MAX = 200;
	private static final int PAD = 4;
	private static final int TAIL = 6;

	int[] attribute = new int[10];
	PowerString[] lines;

	public MessageFrame(int style) {
		attribute[5] = style;
		attribute[8] = WIDTH_MAX;
		attribute[9] = 1;
	}

	/** A bubble of text no wider than width, pointing by dir (as in doUpdate(x, y, dir)). */
	public MessageFrame(String text, int width, int style, int dir, boolean isGuide) {
		attribute[5] = style;
		attribute[8] = width;
		attribute[4] = dir;
		attribute[7] = isGuide ? 1 : 0;
		attribute[9] = 1;
		setText(text);
	}

	public int getAttribute(int idx) {
		return attribute[idx];
	}

	/** Draws shown for a text of this length: about 2 s plus 1 s per 15 letters. */
	public static int getTimeByStr(String str) {
		return str == null ? 0 : 30 + str.length();
	}

	public static void clearUIMsgFrame(GContainer container) {
		if (container != null) {
			container.clearTopDraw();
		}
	}

	private void setText(String text) {
		lines = text == null ? null : PowerString.splitPowerString(text, Utilities.FONT, attribute[8] - 2 * PAD);
		int w = 0, h = 0;
		for (int i = 0; lines != null && i < lines.length; i++) {
			if (lines[i] != null) {
				w = Math.max(w, lines[i].getWidth());
				h += Math.max(lines[i].getHeight(), Utilities.FONT_HEIGHT);
			}
		}
		attribute[2] = w + 2 * PAD;
		attribute[3] = h + 2 * PAD;
	}

	public void setDrawCount(int count) {
		attribute[6] = count;
	}

	/** True once the frame has shown its draws (or was hidden). */
	public boolean logic() {
		return attribute[6] < 0;
	}

	/**
	 * Draws the bubble with its tail at x, y: dir 1 the bubble to the left of the tail, 2 centred
	 * over it, 3 to the right.
	 */
	public void doUpdate(int x, int y, int dir) {
		attribute[0] = x;
		attribute[1] = y;
		attribute[4] = dir;
		draw();
	}

	/**
	 * New text for a frame over a screen, pointing at widget w (its top centre). Without
	 * showChange the box keeps no tail.
	 */
	public void doUpdate(String text, GWidget w, boolean showChange, int dir) {
		setText(text);
		if (w != null) {
			attribute[0] = w.getXX() + w.getW() / 2;
			attribute[1] = w.getYY();
		}
		attribute[4] = dir;
		attribute[7] = 0;
		attribute[9] = showChange ? 1 : 0;
	}

	/** A guide: the arrow tip at x, y; dir 3 puts the box below the tip, others above it. */
	public void doUpdateGuide(String text, int x, int y, int dir) {
		setText(text);
		attribute[0] = x;
		attribute[1] = y;
		attribute[4] = dir;
		attribute[7] = 1;
	}

	public void draw() {
		Graphics g = GameCanvas.g;
		if (lines == null || attribute[6] < 0 || g == null) {
			return;
		}
		int x = attribute[0], y = attribute[1], w = attribute[2], h = attribute[3];
		int dir = attribute[4];
		boolean below = attribute[7] == 1 && dir == 3;
		int bx = dir == 1 ? x - w + 2 * TAIL : dir == 3 && attribute[7] == 0 ? x - 2 * TAIL : x - w / 2;
		int by = below ? y + TAIL : y - TAIL - h;
		// keep the box on the screen
		bx = Math.max(0, Math.min(bx, GameCanvas.SCREEN_WIDTH - w));
		by = Math.max(0, Math.min(by, GameCanvas.SCREEN_HEIGHT - h));
		int fill = attribute[5] == 1 ? 0xFFF6D5 : 0xFFFFFF;
		int border = attribute[7] == 1 ? 0xE05A00 : 0x5C3A1E;
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		if (attribute[9] == 1) {
			// the tail narrows to its tip at x, y
			g.setColor(border);
			for (int i = 0; i < TAIL; i++) {
				g.fillRect(x - i, below ? y + i : y - i, 2 * i + 1, 1);
			}
		}
		GameView.drawFrameBox(g, bx, by, w, h, new int[] { fill, border }, null, null, null, -1, -1);
		int ty = by + PAD;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				g.setColor(0x222222);
				lines[i].draw(g, bx + PAD, ty, Graphics.LEFT | Graphics.TOP);
				ty += Math.max(lines[i].getHeight(), Utilities.FONT_HEIGHT);
			}
		}
		if (attribute[6] > 0 && --attribute[6] == 0) {
			attribute[6] = -1;
		}
	}
}
