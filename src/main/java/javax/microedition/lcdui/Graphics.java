package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.lcdui.game.Sprite;

/**
 * MIDP drawing on an android.graphics.Canvas. Shapes and images are drawn without smoothing, text
 * with it. An anchor of 0 means TOP|LEFT; VCENTER is taken for text too.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private android.graphics.Canvas canvas;
	private Paint paint = new Paint();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint zoomPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Font font;
	private int color;
	private int clipX, clipY, clipWidth, clipHeight;
	private int saveCount;

	Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		saveCount = canvas.save();
		setFont(Font.getDefaultFont());
		setColor(0);
		resetClip();
	}

	/** The clip back to the whole canvas. */
	void resetClip() {
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	/** The top byte is ignored: colours are opaque. */
	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
		textPaint.setColor(0xFF000000 | color);
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font font) {
		this.font = font;
		Paint fp = font.getTypefacePaint();
		textPaint.setTypeface(fp.getTypeface());
		textPaint.setTextSize(fp.getTextSize());
	}

	public Font getFont() {
		return font;
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(saveCount);
		saveCount = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public void clipRect(int x, int y, int width, int height) {
		int x1 = Math.max(x, clipX);
		int y1 = Math.max(y, clipY);
		int x2 = Math.min(x + width, clipX + clipWidth);
		int y2 = Math.min(y + height, clipY + clipHeight);
		setClip(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Like MIDP, the outline covers width + 1 by height + 1 pixels. */
	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
		canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
	}

	/** MIDP angles turn counter-clockwise from three o'clock, Android's clockwise. */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
	}

	public void drawString(String str, int x, int y, int anchor) {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		x = anchorX(x, font.stringWidth(str), anchor);
		if ((anchor & BOTTOM) != 0) {
			y -= fm.descent;
		} else if ((anchor & VCENTER) != 0) {
			y -= (fm.ascent + fm.descent) / 2;
		} else {
			y -= fm.ascent;
		}
		canvas.drawText(str, x, y, textPaint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap bitmap = img.getBitmap();
		canvas.drawBitmap(bitmap, anchorX(x, bitmap.getWidth(), anchor),
				anchorY(y, bitmap.getHeight(), anchor), paint);
	}

	/**
	 * Draws the region with one of the eight Sprite transforms; the anchor applies to the
	 * transformed region.
	 */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		// maps a point of the region to the transformed region: x' = a*x + b*y + c, y' = d*x + e*y + f
		float[] m;
		switch (transform) {
		case Sprite.TRANS_MIRROR_ROT180:
			m = new float[] { 1, 0, 0, 0, -1, height };
			break;
		case Sprite.TRANS_MIRROR:
			m = new float[] { -1, 0, width, 0, 1, 0 };
			break;
		case Sprite.TRANS_ROT180:
			m = new float[] { -1, 0, width, 0, -1, height };
			break;
		case Sprite.TRANS_MIRROR_ROT270:
			m = new float[] { 0, 1, 0, 1, 0, 0 };
			break;
		case Sprite.TRANS_ROT90:
			m = new float[] { 0, -1, height, 1, 0, 0 };
			break;
		case Sprite.TRANS_ROT270:
			m = new float[] { 0, 1, 0, -1, 0, width };
			break;
		case Sprite.TRANS_MIRROR_ROT90:
			m = new float[] { 0, -1, height, -1, 0, width };
			break;
		default: // Sprite.TRANS_NONE
			m = new float[] { 1, 0, 0, 0, 1, 0 };
			break;
		}
		// the transforms that turn by 90 or 270 degrees swap the sides
		boolean turned = transform >= Sprite.TRANS_MIRROR_ROT270;
		int w = turned ? height : width;
		int h = turned ? width : height;
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] { m[0], m[1], m[2], m[3], m[4], m[5], 0, 0, 1 });
		matrix.postTranslate(anchorX(xDest, w, anchor), anchorY(yDest, h, anchor));
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src.getBitmap(), new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(0, 0, width, height), paint);
		canvas.restore();
	}

	/** The pixels are drawn with their alpha; the code always passes processAlpha true. */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
			int height, boolean processAlpha) {
		canvas.drawBitmap(Bitmap.createBitmap(rgbData, offset, scanlength, width, height,
				Bitmap.Config.ARGB_8888), x, y, paint);
	}

	/**
	 * Draws the image at the top left, scaled to width by height; with keepRatio both sides take
	 * the smaller scale.
	 */
	public void drawZoomImage(Image img, int width, int height, boolean keepRatio) {
		Bitmap bitmap = img.getBitmap();
		float sx = (float) width / bitmap.getWidth();
		float sy = (float) height / bitmap.getHeight();
		if (keepRatio) {
			sx = sy = Math.min(sx, sy);
		}
		canvas.drawBitmap(bitmap, null,
				new RectF(0, 0, bitmap.getWidth() * sx, bitmap.getHeight() * sy), zoomPaint);
	}

	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - width / 2;
		} else if ((anchor & RIGHT) != 0) {
			return x - width;
		}
		return x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - height / 2;
		} else if ((anchor & BOTTOM) != 0) {
			return y - height;
		}
		return y;
	}
}
