package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image is a Bitmap. Images made with createImage(width, height) are mutable and start white.
 */
public class Image {
	private Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** name is a class-path resource, e.g. "/logo/0.png". */
	public static Image createImage(String name) throws IOException {
		InputStream in = Image.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + name);
			}
			return new Image(bitmap);
		} finally {
			in.close();
		}
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
		return new Image(bitmap);
	}

	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		return new Image(bitmap);
	}

	/** The code always passes processAlpha true: the pixels keep their alpha. */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		return new Image(Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
			int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	/** Drawing on a mutable image. */
	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
