package javax.microedition.lcdui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.Hashtable;

/**
 * A font is a Paint with the system typeface at a size in sp of the screen. It needs no Context,
 * so fonts can be made in static initialisers. Equal requests give the same Font object.
 */
public final class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_MEDIUM = 0;
	private static final int SIZE_SMALL = 8;
	private static final int SIZE_LARGE = 16;

	private static Hashtable fonts = new Hashtable();

	private Paint paint;

	private Font(float textSize) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(textSize);
	}

	/** Sizes other than small and large give the medium font. */
	public static synchronized Font getFont(int face, int style, int size) {
		int sp = (size == SIZE_SMALL) ? 12 : (size == SIZE_LARGE) ? 18 : 15;
		Integer key = Integer.valueOf(sp);
		Font font = (Font) fonts.get(key);
		if (font == null) {
			font = new Font(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
					Resources.getSystem().getDisplayMetrics()));
			fonts.put(key, font);
		}
		return font;
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	public int getHeight() {
		return paint.getFontMetricsInt(null);
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	/** The Paint that measures this font; Graphics and text views take its typeface and size. */
	public Paint getTypefacePaint() {
		return paint;
	}
}
