/*
 * Canvas runs the game's paint into a private bitmap and lets the Android view copy that bitmap to
 * the screen. A repaint only marks a paint as pending. The pending paint then runs either in
 * onDraw on the UI thread or in the thread that calls serviceRepaints, and paintLock keeps the two
 * apart. Android key codes are turned into the negative MIDP codes or the digit codes before
 * keyPressed and keyReleased see them.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * An Android view. paint draws into an off-screen bitmap of the canvas size, which the view then
 * shows; serviceRepaints runs a pending paint in the calling thread, so it has finished when
 * serviceRepaints returns. Touches come as pointer events and keys as MIDP key codes, both on the
 * UI thread.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;

	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	/** Key codes of the arrow keys, fire and the two soft keys. */
	private static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4,
			KEY_FIRE = -5, KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7;

	/**
	 * getView creates the view, and repaint reads it from other threads, so it is volatile.
	 */
	private volatile CanvasView view;
	private Bitmap buffer;
	private Graphics graphics;
	/**
	 * repaint sets this from any thread and a paint clears it, so several repaints before a paint
	 * lead to a single paint.
	 */
	private volatile boolean repaintPending;
	/**
	 * Guards the buffer so that onDraw never copies it while the game thread is painting into it
	 * or replacing it.
	 */
	private final Object paintLock = new Object();

	protected Canvas() {
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** The activity is full screen already. */
	public void setFullScreenMode(boolean mode) {
	}

	/** The view's width once laid out; before that the width of the activity's content. */
	public int getWidth() {
		// A view that has not been laid out yet reports 0, hence the fallback.
		if (view != null && view.getWidth() > 0) {
			return view.getWidth();
		}
		int width = MIDlet.DEFAULT_TOOLKIT.getScreenWidth();
		return width > 0 ? width : MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		if (view != null && view.getHeight() > 0) {
			return view.getHeight();
		}
		int height = MIDlet.DEFAULT_TOOLKIT.getScreenHeight();
		return height > 0 ? height : MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Only the arrow and fire codes have a game action; digits, star, pound and the soft keys give
	 * 0.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case KEY_UP:
			return UP;
		case KEY_DOWN:
			return DOWN;
		case KEY_LEFT:
			return LEFT;
		case KEY_RIGHT:
			return RIGHT;
		case KEY_FIRE:
			return FIRE;
		}
		return 0;
	}

	/**
	 * Nothing is painted here; the flag stays set until onDraw or serviceRepaints runs the paint,
	 * even while no view exists yet.
	 */
	public final void repaint() {
		repaintPending = true;
		if (view != null) {
			view.postInvalidate();
		}
	}

	public final void serviceRepaints() {
		// The paint runs in the calling thread, and the invalidate that follows makes the view
		// show the fresh buffer.
		synchronized (paintLock) {
			paintPending();
		}
		if (view != null) {
			view.postInvalidate();
		}
	}

	/** Runs a pending paint into the buffer; paintLock is held. */
	private void paintPending() {
		if (!repaintPending) {
			return;
		}
		// The flag is cleared before the paint, so a repaint called during paint sets it again and
		// causes another paint.
		repaintPending = false;
		int width = getWidth();
		int height = getHeight();
		// The buffer is kept while the size stays the same; a change, such as 480x800 becoming
		// 800x480, makes a new bitmap and Graphics, and paint must then draw everything.
		if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			graphics = new Graphics(new android.graphics.Canvas(buffer));
		}
		graphics.resetClip();
		paint(graphics);
	}

	public synchronized View getView() {
		// getView is synchronized, so calls from two threads still get one shared view.
		if (view == null) {
			view = new CanvasView(MIDlet.DEFAULT_ACTIVITY);
		}
		return view;
	}

	private static int toKeyCode(int androidKeyCode) {
		switch (androidKeyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return KEY_RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return KEY_FIRE;
		case KeyEvent.KEYCODE_SOFT_LEFT:
		// The menu key also acts as the left soft key, and ENTER acts like the centre key as fire.
		case KeyEvent.KEYCODE_MENU:
			return KEY_SOFT_LEFT;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return KEY_SOFT_RIGHT;
		case KeyEvent.KEYCODE_STAR:
			return KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return KEY_POUND;
		}
		if (androidKeyCode >= KeyEvent.KEYCODE_0 && androidKeyCode <= KeyEvent.KEYCODE_9) {
			// The digit key codes are consecutive, so KEYCODE_5 gives 48 + 5 = 53, which is
			// KEY_NUM5.
			return KEY_NUM0 + androidKeyCode - KeyEvent.KEYCODE_0;
		}
		return 0;
	}

	private class CanvasView extends View {
		CanvasView(Context context) {
			super(context);
			// The view must be focusable to receive key events, and onAttachedToWindow then takes
			// the focus.
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			requestFocus();
		}

		protected void onDraw(android.graphics.Canvas canvas) {
			synchronized (paintLock) {
				paintPending();
				// Before the first paint there is no buffer, and nothing is drawn.
				if (buffer != null) {
					canvas.drawBitmap(buffer, 0, 0, null);
				}
			}
		}

		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled gesture is reported as a release, so the game always sees the pointer go
			// up.
			case MotionEvent.ACTION_CANCEL:
				pointerReleased(x, y);
				break;
			}
			// Consuming every event, ACTION_DOWN included, keeps the move and up events of the
			// gesture coming to this view.
			return true;
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int code = toKeyCode(keyCode);
			if (code == 0) {
				// Keys with no mapping go to the default handling, so the system keys keep
				// working.
				return super.onKeyDown(keyCode, event);
			}
			keyPressed(code);
			return true;
		}

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			int code = toKeyCode(keyCode);
			if (code == 0) {
				return super.onKeyUp(keyCode, event);
			}
			keyReleased(code);
			return true;
		}
	}
}
