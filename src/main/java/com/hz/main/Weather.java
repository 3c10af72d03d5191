package com.hz.main;

import com.hz.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * Weather drawn over the scene: 0 none, 1 rain, 2 heavy rain, 3 snow, 4 heavy snow, 5 falling
 * petals. Each call of run moves the particles one frame and draws them.
 */
public class Weather {
	private static byte type;
	private static int[] px;
	private static int[] py;
	private static int[] speed;
	private static int frame;

	public static void update(byte weatherType) {
		type = weatherType;
		if (type < 1 || type > 5) {
			type = 0;
			px = py = speed = null;
			return;
		}
		int num = (type == 2 || type == 4) ? 90 : 45;
		px = new int[num];
		py = new int[num];
		speed = new int[num];
		for (int i = 0; i < num; i++) {
			px[i] = Tool.rand(GameCanvas.SCREEN_WIDTH);
			py[i] = Tool.rand(GameCanvas.SCREEN_HEIGHT);
			speed[i] = (type <= 2) ? Tool.rand(10, 16) : Tool.rand(1, 3);
		}
	}

	public static void run(Graphics g) {
		if (type == 0 || px == null) {
			return;
		}
		int w = GameCanvas.SCREEN_WIDTH;
		int h = GameCanvas.SCREEN_HEIGHT;
		frame++;
		g.setClip(0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			if (type <= 2) {
				// Rain falls fast and slightly to the left, drawn as a short slanted line.
				py[i] += speed[i];
				px[i] -= 2;
				g.setColor(0xA8C8F0);
				g.drawLine(px[i], py[i], px[i] - 2, py[i] + 8);
			} else {
				// Snow and petals drift down slowly and sway from side to side.
				py[i] += speed[i];
				px[i] += ((frame + i * 7) & 16) == 0 ? 1 : -1;
				if (type == 5) {
					g.setColor(0xFFB4CC);
					g.fillRect(px[i], py[i], 3, 2);
				} else {
					g.setColor(0xFFFFFF);
					g.fillRect(px[i], py[i], 2, 2);
				}
			}
			if (py[i] > h) {
				py[i] = -8;
				px[i] = Tool.rand(w + 20);
			} else if (px[i] < -10) {
				px[i] += w + 20;
			} else if (px[i] > w + 10) {
				px[i] -= w + 20;
			}
		}
	}
}
