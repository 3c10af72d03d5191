package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 控件基类. vmData holds the widget's data, as the UI resource gives it:
 * [0] type, [1] event type, [2] x and [3] y relative to the parent, [4] w, [5] h,
 * [6] [7] absolute x and y (set by setAbs), [8]..[11] left, top, right, bottom border,
 * [12] min w, [13] min h, [14] max w, [15] max h (0 = no limit), [16] setting bits,
 * [17] [18] content offset x and y, [19] status bits (STATUS_*),
 * [20] layout (0 none, 1 vertical, 2 horizontal), [21] layout gap, [22] layout flags,
 * [23] [24] children offset x and y (scrolling).
 */
public class GWidget {
	static final int STATUS_INIT = 1;
	static final int STATUS_SHOW = 2;
	static final int STATUS_ENABLE_FOCUS = 4;
	static final int STATUS_FOCUS = 8;
	static final int STATUS_CATCH_KEY = 16;

	/** The focus colors used when none are set: no fill and a yellow border. */
	public static int[] DEFAULT_INT_ARRAY = new int[] { -1, 0xFFFF00 };

	public int[] vmData;
	/** [0] fill, [1..] borders from the outside in; a color below zero is skipped. */
	public int[] colorTable;
	int[] focusColorTable;
	int[] shadeColorTable;
	int[] fragmentTable;
	ImageSet backImage;
	int backFrame = -1;
	Font font = Utilities.FONT;
	GContainer parent;
	Object obj;

	public GWidget(int[] vmData) {
		this.vmData = vmData;
		// A fresh array gets the defaults; a copied one (clone, resource) keeps its bits.
		if (vmData[19] == 0) {
			vmData[19] = STATUS_INIT | STATUS_SHOW | (isDefaultFocus() ? STATUS_ENABLE_FOCUS : 0);
		}
	}

	boolean isDefaultFocus() {
		return true;
	}

	public void setType(int type) {
		vmData[0] = type;
	}

	public int getEventType() {
		return vmData[1];
	}

	public void setEventType(int eventType) {
		vmData[1] = eventType;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public int getX() {
		return vmData[2];
	}

	public int getY() {
		return vmData[3];
	}

	/** Moves the widget; its absolute position (and its children's) follows at once. */
	public void setPos(int x, int y) {
		vmData[2] = x;
		vmData[3] = y;
		setAbs();
	}

	public void setBounds(int x, int y, int w, int h) {
		vmData[2] = x;
		vmData[3] = y;
		vmData[4] = w;
		vmData[5] = h;
	}

	public int getW() {
		return vmData[4];
	}

	public int getH() {
		return vmData[5];
	}

	public void setW(int w) {
		vmData[4] = w;
	}

	public void setH(int h) {
		vmData[5] = h;
	}

	/** The absolute x set by the last setAbs. */
	public int getXX() {
		return vmData[6];
	}

	public int getYY() {
		return vmData[7];
	}

	/** The absolute x worked out from the parents now. */
	public int getAbsX() {
		return parent == null ? vmData[2] : parent.getAbsX() + parent.vmData[23] + vmData[2];
	}

	public int getAbsY() {
		return parent == null ? vmData[3] : parent.getAbsY() + parent.vmData[24] + vmData[3];
	}

	public void setAbs() {
		vmData[6] = parent == null ? vmData[2] : parent.vmData[6] + parent.vmData[23] + vmData[2];
		vmData[7] = parent == null ? vmData[3] : parent.vmData[7] + parent.vmData[24] + vmData[3];
	}

	public int getMinW() {
		return vmData[12];
	}

	public int getMinH() {
		return vmData[13];
	}

	public int getMaxW() {
		return vmData[14] > 0 ? vmData[14] : Short.MAX_VALUE;
	}

	public int getMaxH() {
		return vmData[15] > 0 ? vmData[15] : Short.MAX_VALUE;
	}

	public void setMinHeight(int h) {
		vmData[13] = h;
	}

	public void setBorder(int left, int top, int right, int bottom) {
		vmData[8] = left;
		vmData[9] = top;
		vmData[10] = right;
		vmData[11] = bottom;
	}

	public void setOffsetXY(int x, int y) {
		vmData[17] = x;
		vmData[18] = y;
	}

	boolean isStatus(int bit) {
		return (vmData[19] & bit) != 0;
	}

	void setStatus(int bit, boolean on) {
		vmData[19] = on ? vmData[19] | bit : vmData[19] & ~bit;
	}

	public boolean isShow() {
		return isStatus(STATUS_SHOW);
	}

	public void setShow(boolean isShow) {
		setStatus(STATUS_SHOW, isShow);
	}

	public boolean isEnableFocus() {
		return isStatus(STATUS_ENABLE_FOCUS);
	}

	public void setEnableFocus(boolean enable) {
		setStatus(STATUS_ENABLE_FOCUS, enable);
	}

	/** True while this widget is the focus of its window (for a GIcon: its marked state). */
	public boolean isFocus() {
		return isStatus(STATUS_FOCUS);
	}

	public void setFocus(boolean isFocus) {
		setStatus(STATUS_FOCUS, isFocus);
	}

	/** A widget that catches the direction keys while it has the focus (GTextArea). */
	public boolean isCatchKey() {
		return isStatus(STATUS_CATCH_KEY);
	}

	public void setCatchKey(boolean isCatch) {
		setStatus(STATUS_CATCH_KEY, isCatch);
	}

	public boolean isSetting(int bit) {
		return (vmData[16] & bit) != 0;
	}

	public void setSetting(int bit, boolean on) {
		vmData[16] = on ? vmData[16] | bit : vmData[16] & ~bit;
	}

	/**
	 * Back colors and back image: the frame of img is drawn in the middle of the widget.
	 */
	public void setData(int[] colorTable, ImageSet img, int frame) {
		this.colorTable = colorTable;
		this.backImage = img;
		this.backFrame = frame;
	}

	public void setFocusColorTable(int[] colors) {
		focusColorTable = colors;
	}

	/**
	 * isShade: the bevel inside the border ([0] top and left, [1] bottom and right); otherwise
	 * bands of color that fill the box from top to bottom.
	 */
	public void setLineColorTable(int[] colors, boolean isShade) {
		if (isShade) {
			shadeColorTable = colors;
		} else {
			fragmentTable = colors;
		}
	}

	public int[] getFocusColorTable() {
		return focusColorTable == null ? DEFAULT_INT_ARRAY : focusColorTable;
	}

	/** The default focus box is a border only, so it keeps no lines. */
	public int[] getFocusShadeColorTable() {
		return focusColorTable == null ? null : shadeColorTable;
	}

	public int[] getFocusFragmentTable() {
		return focusColorTable == null ? null : fragmentTable;
	}

	public int[] getShadeColorTable() {
		return shadeColorTable;
	}

	public int[] getFragmentTable() {
		return fragmentTable;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public GWindow getParentWindow() {
		GContainer p = parent;
		while (p != null && !(p instanceof GWindow)) {
			p = p.parent;
		}
		return (GWindow) p;
	}

	/** The screen the tree of this widget belongs to: the one set on its root. */
	public UIHandler getUIHandler() {
		GWidget w = this;
		while (w.parent != null) {
			w = w.parent;
		}
		return w instanceof GContainer ? ((GContainer) w).uiHandler : null;
	}

	public boolean parentNeedScroll() {
		for (GContainer p = parent; p != null; p = p.parent) {
			if (p.isScrolling()) {
				return true;
			}
		}
		return false;
	}

	/** The part of this widget its parents let show: x, y, w, h. */
	public int[] getIntersect() {
		int x1 = vmData[6], y1 = vmData[7];
		int x2 = x1 + vmData[4], y2 = y1 + vmData[5];
		for (GContainer p = parent; p != null; p = p.parent) {
			int[] d = p.vmData;
			x1 = Math.max(x1, d[6]);
			y1 = Math.max(y1, d[7]);
			x2 = Math.min(x2, d[6] + d[4]);
			y2 = Math.min(y2, d[7] + d[5]);
		}
		return new int[] { x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1) };
	}

	boolean contains(int x, int y) {
		return x >= vmData[6] && y >= vmData[7] && x < vmData[6] + vmData[4] && y < vmData[7] + vmData[5];
	}

	/**
	 * A key for this widget: keyCode as GameCanvas.gkey has it. Returns true when the key was
	 * used. A plain widget uses none.
	 */
	public boolean keyPressed(int keyCode) {
		return false;
	}

	void setClip(Graphics g) {
		if (parentNeedScroll()) {
			int[] r = getIntersect();
			g.setClip(r[0], r[1], r[2], r[3]);
		} else {
			g.setClip(vmData[6], vmData[7], vmData[4], vmData[5]);
		}
	}

	public void paint() {
		Graphics g = GameCanvas.g;
		setClip(g);
		paintBack(g);
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	/** The box (focus colors when focused) and the back image frame. */
	protected void paintBack(Graphics g) {
		int x = vmData[6], y = vmData[7], w = vmData[4], h = vmData[5];
		if (isFocus()) {
			GameView.drawFrameBox(g, x, y, w, h, getFocusColorTable(), getFocusShadeColorTable(),
					getFocusFragmentTable(), null, -1, -1);
		} else if (colorTable != null) {
			GameView.drawFrameBox(g, x, y, w, h, colorTable, shadeColorTable, fragmentTable, null, -1, -1);
		}
		if (backImage != null && backFrame >= 0) {
			backImage.drawFrame(g, backFrame, x + w / 2, y + h / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public int[] getVMDataCopy() {
		int[] data = new int[vmData.length];
		System.arraycopy(vmData, 0, data, 0, vmData.length);
		return data;
	}

	/** Copies the base state into a clone; the clone is not focused and has no parent. */
	protected void setCloneData(GWidget clone) {
		clone.vmData[19] &= ~STATUS_FOCUS;
		clone.colorTable = colorTable;
		clone.focusColorTable = focusColorTable;
		clone.shadeColorTable = shadeColorTable;
		clone.fragmentTable = fragmentTable;
		clone.backImage = backImage;
		clone.backFrame = backFrame;
		clone.font = font;
		clone.obj = obj;
	}

	public GWidget getClone() {
		GWidget clone = new GWidget(getVMDataCopy());
		setCloneData(clone);
		return clone;
	}
}
