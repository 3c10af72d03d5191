package com.hz.main;

import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.map.GameMap;
import com.hz.sprite.Animation;
import com.hz.sprite.GameSprite;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by the screens, and the images, image sets and sprites the game keeps
 * loaded (initImage). Image sets are /common/<id>.fr with /common/<id>.png.
 */
public class GameView {
	public static int uiMaxWidth;
	public static int uiMaxHeight;
	public static int topImgHeight;
	public static int bottomImgHeight;

	public static Image topViewImg;
	public static Image bottomViewImg;
	public static Image mainMenuBack;
	public static Image mainTipEnter;
	public static Image mainTipJin;
	public static Image mainTipMenuBack;
	public static Image[] backIcons;
	public static Image blockImg;
	public static Image missImg;
	public static Image offsetImg;
	public static Image defaultNpcImg;
	public static Image fightImg;
	public static Image stallImg;
	public static Image newCreatPlayer;
	public static Image newCreatPlayer1;
	public static Image newCreatPlayer2;
	public static Image newCreatPlayer3;
	public static Image newCreatPlayer4;
	public static Image newCreatPlayer5;
	public static Image newCreatPlayer6;
	public static Image newCreatPlayer7;

	public static ImageSet faceImage;
	public static ImageSet formation;
	public static ImageSet formation2;
	public static ImageSet mapSet;
	public static ImageSet signSetBig;
	public static ImageSet smallNumSet;

	public static GameSprite superQQSprite;
	/** Badges VIP3 to VIP9; a model's VIP index picks one. */
	public static GameSprite[] vipSprite = new GameSprite[7];

	/** Set while a map loads (GameCanvas.doMapImage): the loading text and the map's tip cover the screen. */
	public static boolean isLoading;
	/** The world stage paints the world only while this is set. */
	public static boolean forcePaintWorld = true;

	private static final String PATH = "/common/";
	private static final Object NO_SET = new Object();
	private static Hashtable imageSets = new Hashtable();
	private static Hashtable alphaImages = new Hashtable();

	private static GameSprite pointerSprite;
	private static int pointerX;
	private static int pointerY;
	private static int pointerCount;
	private static int npcPointerX;
	private static int npcPointerY;
	private static int npcPointerW;
	private static int npcPointerH;
	private static int npcPointerCount;
	private static GameSprite levelUpSprite;

	public static void initImage() {
		topViewImg = Utilities.readPNGFile(PATH + "top.png");
		bottomViewImg = Utilities.readPNGFile(PATH + "bottom.png");
		topImgHeight = topViewImg == null ? 0 : topViewImg.getHeight();
		bottomImgHeight = bottomViewImg == null ? 0 : bottomViewImg.getHeight();
		blockImg = Utilities.readPNGFile(PATH + "block.png");
		missImg = Utilities.readPNGFile(PATH + "miss.png");
		offsetImg = Utilities.readPNGFile(PATH + "offset.png");
		defaultNpcImg = Utilities.readPNGFile(PATH + "npc.png");
		fightImg = Utilities.readPNGFile(PATH + "fight.png");
		stallImg = Utilities.readPNGFile(PATH + "stall.png");
		newCreatPlayer = Utilities.readPNGFile(PATH + "cp0.png");
		newCreatPlayer1 = Utilities.readPNGFile(PATH + "cp1.png");
		newCreatPlayer2 = Utilities.readPNGFile(PATH + "cp2.png");
		newCreatPlayer3 = Utilities.readPNGFile(PATH + "cp3.png");
		newCreatPlayer4 = Utilities.readPNGFile(PATH + "cp4.png");
		newCreatPlayer5 = Utilities.readPNGFile(PATH + "cp5.png");
		newCreatPlayer6 = Utilities.readPNGFile(PATH + "cp6.png");
		newCreatPlayer7 = Utilities.readPNGFile(PATH + "cp7.png");
		backIcons = new Image[6];
		for (int i = 0; i < backIcons.length; i++) {
			backIcons[i] = Utilities.readPNGFile(PATH + "bk" + i + ".png");
		}
		faceImage = getImageSet(1001);
		smallNumSet = getImageSet(1002);
		formation = getImageSet(1003);
		formation2 = getImageSet(1004);
		mapSet = getImageSet(1005);
		signSetBig = getImageSet(1006);
		for (int i = 0; i < vipSprite.length; i++) {
			vipSprite[i] = GameSprite.createSprite(GameSprite.SPRITE_VIP_VIP3 + i);
		}
		superQQSprite = GameSprite.createSprite(GameSprite.SPRITE_SUPER_QQ);
		pointerSprite = GameSprite.createSprite(GameSprite.SPRITE_POINTER_EFFECT);
		levelUpSprite = GameSprite.createSprite(GameSprite.SPRITE_LEVUP_UP);
		if (pointerSprite != null) {
			pointerSprite.setMotionTurnOff(true);
			pointerSprite.setMotionAlive(false);
		}
		if (levelUpSprite != null) {
			levelUpSprite.setMotionTurnOff(true);
			levelUpSprite.setMotionAlive(false);
		}
	}

	/** The image set /common/<id>, loaded once; null if it is not there. */
	public static ImageSet getImageSet(int id) {
		Integer key = new Integer(id);
		Object set = imageSets.get(key);
		if (set == null) {
			set = ImageSet.createImageSet(PATH, (short) id);
			imageSets.put(key, set == null ? NO_SET : set);
		}
		return set == NO_SET ? null : (ImageSet) set;
	}

	public static Image getBackIcon(byte index) {
		if (backIcons == null || index < 0 || index >= backIcons.length) {
			return null;
		}
		return backIcons[index];
	}

	public static void clearScreen(Graphics g) {
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	/** Black screen with a loading line and, under it, the tip of the map being loaded. */
	public static void drawLoading(Graphics g) {
		clearScreen(g);
		int x = GameCanvas.SCREEN_HALF_WIDTH;
		int y = GameCanvas.SCREEN_HALF_HEIGHT;
		drawBorderString(g, 0, 0xFFFFFF, "Đang tải...", x, y, Graphics.BOTTOM | Graphics.HCENTER);
		if (GameText.tip.length() > 0) {
			String[] lines = Utilities.splitString(GameText.tip, g.getFont(), GameCanvas.SCREEN_WIDTH - 20);
			int lineH = g.getFont().getHeight();
			for (int i = 0; i < lines.length; i++) {
				drawSimpleBorderString(g, 0, 0xFFFF00, lines[i], x, y + 10 + i * lineH, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * A framed box: colorTable[0] fills it, colorTable[1..] are border lines from the outside in
	 * (a negative value leaves a colour out); shadeColorTable {light, dark} lights the inner
	 * top/left edge and shades the bottom/right; fragmentTable fills equal horizontal bands
	 * instead of the plain fill. With frameSet, cornerFrame is drawn in the corners and edgeFrame
	 * along the edges.
	 */
	public static void drawFrameBox(Graphics g, int x, int y, int w, int h, int[] colorTable, int[] shadeColorTable,
			int[] fragmentTable, ImageSet frameSet, int cornerFrame, int edgeFrame) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int lines = colorTable == null ? 0 : colorTable.length - 1;
		if (lines < 0) {
			lines = 0;
		}
		int fx = x + lines;
		int fy = y + lines;
		int fw = w - 2 * lines;
		int fh = h - 2 * lines;
		if (fragmentTable != null && fragmentTable.length > 0) {
			int n = fragmentTable.length;
			for (int i = 0; i < n; i++) {
				int by = fy + fh * i / n;
				int bh = fy + fh * (i + 1) / n - by;
				if (fragmentTable[i] >= 0 && bh > 0) {
					g.setColor(fragmentTable[i]);
					g.fillRect(fx, by, fw, bh);
				}
			}
		} else if (colorTable != null && colorTable.length > 0 && colorTable[0] >= 0) {
			g.setColor(colorTable[0]);
			g.fillRect(fx, fy, fw, fh);
		}
		for (int i = 1; i <= lines; i++) {
			if (colorTable[i] >= 0) {
				g.setColor(colorTable[i]);
				g.drawRect(x + i - 1, y + i - 1, w - 2 * i + 1, h - 2 * i + 1);
			}
		}
		if (shadeColorTable != null && shadeColorTable.length >= 2 && fw > 1 && fh > 1) {
			g.setColor(shadeColorTable[0]);
			g.drawLine(fx, fy, fx + fw - 1, fy);
			g.drawLine(fx, fy, fx, fy + fh - 1);
			g.setColor(shadeColorTable[1]);
			g.drawLine(fx, fy + fh - 1, fx + fw - 1, fy + fh - 1);
			g.drawLine(fx + fw - 1, fy, fx + fw - 1, fy + fh - 1);
		}
		if (frameSet != null) {
			if (edgeFrame >= 0) {
				int ew = frameSet.getFrameWidth(edgeFrame);
				int eh = frameSet.getFrameHeight(edgeFrame);
				for (int ex = x; ew > 0 && ex < x + w; ex += ew) {
					frameSet.drawFrame(g, edgeFrame, ex, y, Utilities.MIRROR_NO, Graphics.TOP | Graphics.LEFT);
					frameSet.drawFrame(g, edgeFrame, ex, y + h, Utilities.MIRROR_180, Graphics.BOTTOM | Graphics.LEFT);
				}
				for (int ey = y; eh > 0 && ey < y + h; ey += eh) {
					frameSet.drawFrame(g, edgeFrame, x, ey, Utilities.ROTATE_270, Graphics.TOP | Graphics.LEFT);
					frameSet.drawFrame(g, edgeFrame, x + w, ey, Utilities.ROTATE_90, Graphics.TOP | Graphics.RIGHT);
				}
			}
			if (cornerFrame >= 0) {
				frameSet.drawFrame(g, cornerFrame, x, y, Utilities.MIRROR_NO, Graphics.TOP | Graphics.LEFT);
				frameSet.drawFrame(g, cornerFrame, x + w, y, Utilities.MIRROR, Graphics.TOP | Graphics.RIGHT);
				frameSet.drawFrame(g, cornerFrame, x, y + h, Utilities.MIRROR_180, Graphics.BOTTOM | Graphics.LEFT);
				frameSet.drawFrame(g, cornerFrame, x + w, y + h, Utilities.ROTATE_180, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
	}

	/** Left edge of a text of width w drawn at x with the anchor. */
	private static int left(int x, int w, int anchor) {
		if ((anchor & Graphics.RIGHT) != 0) {
			return x - w;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			return x - w / 2;
		}
		return x;
	}

	/** Top edge of a text block of height h drawn at y with the anchor. */
	private static int top(int y, int h, int anchor) {
		if ((anchor & Graphics.BOTTOM) != 0) {
			return y - h;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			return y - h / 2;
		}
		return y;
	}

	/** Text with a one-pixel outline in all eight directions. */
	public static void drawBorderString(Graphics g, int borderColor, int color, String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		Font font = g.getFont();
		int tx = left(x, font.stringWidth(s), anchor);
		int ty = top(y, font.getHeight(), anchor);
		g.setColor(borderColor);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (dx != 0 || dy != 0) {
					g.drawString(s, tx + dx, ty + dy, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		g.setColor(color);
		g.drawString(s, tx, ty, Graphics.TOP | Graphics.LEFT);
	}

	/** Text with a shadow one pixel to the lower right, cheaper than the full outline. */
	public static void drawSimpleBorderString(Graphics g, int borderColor, int color, String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		Font font = g.getFont();
		int tx = left(x, font.stringWidth(s), anchor);
		int ty = top(y, font.getHeight(), anchor);
		g.setColor(borderColor);
		g.drawString(s, tx + 1, ty + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
		g.drawString(s, tx, ty, Graphics.TOP | Graphics.LEFT);
	}

	/** Lines split at "\n"; the anchor places the whole block. */
	public static void drawText(Graphics g, int color, String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		Vector lines = new Vector();
		int start = 0;
		while (start < s.length()) {
			int end = s.indexOf('\n', start);
			if (end < 0) {
				end = s.length();
			}
			lines.addElement(s.substring(start, end));
			start = end + 1;
		}
		Font font = g.getFont();
		int lineH = font.getHeight();
		int ty = top(y, lineH * lines.size(), anchor);
		g.setColor(color);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			g.drawString(line, left(x, font.stringWidth(line), anchor), ty + i * lineH, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Digits drawn with frames of an image set: '0'..'9' use frames startFrame..startFrame+9, any
	 * other character leaves a gap of one digit. space is added between characters.
	 */
	public static void drawImageNumber(Graphics g, ImageSet set, int startFrame, String digits, int x, int y, int space,
			int anchor) {
		if (set == null || digits == null || digits.length() == 0) {
			return;
		}
		int gap = set.getFrameWidth(startFrame);
		int w = 0;
		int h = 0;
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			int frame = (c >= '0' && c <= '9') ? startFrame + c - '0' : startFrame;
			w += (c >= '0' && c <= '9') ? set.getFrameWidth(frame) : gap;
			h = Math.max(h, set.getFrameHeight(frame));
			if (i > 0) {
				w += space;
			}
		}
		int dx = left(x, w, anchor);
		int dy = top(y, h, anchor);
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			if (c >= '0' && c <= '9') {
				int frame = startFrame + c - '0';
				set.drawTopLeftFrame(g, frame, dx, dy);
				dx += set.getFrameWidth(frame) + space;
			} else {
				dx += gap + space;
			}
		}
	}

	/** Fills with a colour whose top byte is its alpha, e.g. 0x80000000 is half-dark. */
	public static void fillAlphaRect(Graphics g, int argb, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		String key = argb + "_" + w + "_" + h;
		Image img = (Image) alphaImages.get(key);
		if (img == null) {
			if (alphaImages.size() >= 8) {
				alphaImages.clear();
			}
			img = Utilities.createRGBImage(argb, w, h);
			alphaImages.put(key, img);
		}
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Fills with the current colour, the corners cut by one pixel. */
	public static void fillArcRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x + 1, y, w - 2, h);
		g.fillRect(x, y + 1, w, h - 2);
	}

	/** Fills with the current colour, the corners cut by two pixels. */
	public static void fillArcRect2(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x + 2, y, w - 4, h);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.fillRect(x, y + 2, w, h - 4);
	}

	/** Marks a tap at screen point (x, y); type 0 is a tap on the map, 1 a tap on a UI. */
	public static void setPointer(int x, int y, int type) {
		pointerX = x;
		pointerY = y;
		pointerCount = 6;
		if (pointerSprite != null) {
			pointerSprite.setCurAnimation(type);
			Animation ani = pointerSprite.getCurAnimation();
			if (ani != null) {
				ani.init();
				ani.setLoopTime(1);
			}
			pointerSprite.setMotionAlive(true);
		}
	}

	public static void clearPointer() {
		pointerCount = 0;
		npcPointerCount = 0;
		if (pointerSprite != null) {
			pointerSprite.setMotionAlive(false);
		}
	}

	public static void drawPointer(Graphics g) {
		if (pointerCount <= 0) {
			return;
		}
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		if (pointerSprite != null) {
			if (pointerSprite.isMotionAlive()) {
				pointerSprite.action();
				pointerSprite.draw(g, pointerX, pointerY);
			} else {
				pointerCount = 0;
			}
		} else {
			// Without the sprite a small ring widens for a few frames.
			int r = 2 + (6 - pointerCount) * 2;
			g.setColor(0xFFFF00);
			g.drawRect(pointerX - r, pointerY - r, r * 2, r * 2);
			pointerCount--;
		}
	}

	/** Highlights an NPC for a few frames; the box is in map pixels. */
	public static void setPointerNPC(int x, int y, int w, int h) {
		npcPointerX = x;
		npcPointerY = y;
		npcPointerW = w;
		npcPointerH = h;
		npcPointerCount = 8;
	}

	public static void drawPointerNPC(Graphics g) {
		if (npcPointerCount <= 0) {
			return;
		}
		npcPointerCount--;
		if (GameCanvas.gStage != GameCanvas.STAGE_WORLD) {
			return;
		}
		int x = npcPointerX + GameMap.offsetLeftX;
		int y = npcPointerY + GameMap.offsetTopY;
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		g.setColor(0xFFFF00);
		g.drawRect(x, y, npcPointerW - 1, npcPointerH - 1);
		g.setColor(0xFF8000);
		g.drawRect(x + 1, y + 1, npcPointerW - 3, npcPointerH - 3);
	}

	/** The mission sign (NPC.getSign 1..3) above an NPC's name, bobbing with the world. */
	public static void drawNPCSign(Graphics g, NPC npc, int x, int y) {
		int sign = npc.getSign();
		if (signSetBig == null || sign < 1 || sign > 3) {
			return;
		}
		String name = npc.getName();
		if (name != null && name.length() > 0) {
			y -= g.getFont().getHeight();
		}
		signSetBig.drawFrame(g, sign - 1, x, y - GameCanvas.isMotion, Utilities.MIRROR_NO, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/** Plays the level-up effect once over the own player. */
	public static void setLevelUPEffect() {
		if (levelUpSprite != null) {
			levelUpSprite.setCurAnimation(0);
			Animation ani = levelUpSprite.getCurAnimation();
			if (ani != null) {
				ani.init();
				ani.setLoopTime(1);
			}
			levelUpSprite.setMotionAlive(true);
		}
	}

	public static void drawMyPlayerEffect(Graphics g, Player player) {
		if (player == null || levelUpSprite == null || !levelUpSprite.isMotionAlive()) {
			return;
		}
		levelUpSprite.action();
		levelUpSprite.draw(g, player.getPx() + GameMap.offsetLeftX + GameMap.GRID_HALF_WIDTH, player.getPy()
				+ GameMap.offsetTopY + GameMap.GRID_HEIGHT);
	}

	public static void drawVipSprite(Graphics g, int x, int y, int vipIndex) {
		if (vipIndex >= 0 && vipIndex < vipSprite.length && vipSprite[vipIndex] != null) {
			vipSprite[vipIndex].draw(g, x, y);
		}
	}

	public static void drawSuperQQSprite(Graphics g, int x, int y) {
		if (superQQSprite != null) {
			superQQSprite.draw(g, x, y);
		}
	}
}
