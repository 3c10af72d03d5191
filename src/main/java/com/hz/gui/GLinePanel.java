package com.hz.gui;

import javax.microedition.lcdui.Graphics;

/**
 * A panel whose lines scroll up and down inside it, with an optional scroll bar at its right
 * edge. Here the lines are the children, moved by the children offset vmData[24]; GTextArea
 * scrolls its own text lines through the same hooks. needScrollBar says the lines do not fit,
 * and gsb (null when there is no bar) shows where the view is.
 */
public class GLinePanel extends GContainer {
	public GScrollBar gsb;
	public boolean needScrollBar;

	public GLinePanel(int[] vmData) {
		super(vmData);
	}

	boolean isScrolling() {
		return needScrollBar;
	}

	public void addScrollBar(GScrollBar bar) {
		gsb = bar;
		if (bar != null) {
			bar.parent = this;
		}
	}

	public GScrollBar getScrollBar() {
		return gsb;
	}

	/** The height the lines are seen in. */
	int getViewH() {
		return vmData[5] - vmData[9] - vmData[11];
	}

	/**
	 * Sets the children offset; dy is kept between the end of the lines and 0, and the scroll bar
	 * follows.
	 */
	public void setChildrenOffset(int dx, int dy) {
		if (dy < -maxScroll) {
			dy = -maxScroll;
		}
		if (dy > 0) {
			dy = 0;
		}
		vmData[23] = dx;
		vmData[24] = dy;
		if (gsb != null) {
			gsb.scrollPos = -dy;
		}
		setAbs();
	}

	int maxScroll;

	/** Works out from the children whether the lines need scrolling, and how far. */
	void setLinesRange() {
		int bottom = 0;
		for (int i = 0; i < children.size(); i++) {
			GWidget w = (GWidget) children.elementAt(i);
			if (w.isShow() && w.getY() + w.getH() > bottom) {
				bottom = w.getY() + w.getH();
			}
		}
		int view = getViewH();
		maxScroll = bottom - vmData[9] - view;
		needScrollBar = maxScroll > 0;
		if (!needScrollBar) {
			maxScroll = 0;
		}
		if (gsb != null) {
			gsb.maxScrollDis = maxScroll;
			gsb.showDis = view;
		}
		setChildrenOffset(vmData[23], vmData[24]);
	}

	int getLineH() {
		return font.getHeight();
	}

	/** Moves the lines down by one line: the view goes toward the top. */
	public void moveDown() {
		setChildrenOffset(vmData[23], vmData[24] + getLineH());
	}

	public void moveUp() {
		setChildrenOffset(vmData[23], vmData[24] - getLineH());
	}

	public void moveDownPage() {
		setChildrenOffset(vmData[23], vmData[24] - getViewH());
	}

	public void moveUpPage() {
		setChildrenOffset(vmData[23], vmData[24] + getViewH());
	}

	public void keyPressUp() {
		moveDown();
	}

	public void keyPressDown() {
		moveUp();
	}

	public void keyPressLeft() {
		moveUpPage();
	}

	public void keyPressRight() {
		moveDownPage();
	}

	/** A drag by offY pixels at x moves the lines with it. */
	public void pointerDrag(int x, int offY) {
		if (needScrollBar) {
			setChildrenOffset(vmData[23], vmData[24] + offY);
		}
	}

	/**
	 * The direction keys scroll the lines. False when there is nothing to scroll, or up/down at
	 * the end, so the key goes on to the window.
	 */
	public boolean keyPressed(int keyCode) {
		if (!needScrollBar) {
			return false;
		}
		int pos = gsb != null ? gsb.scrollPos : 0;
		switch (keyCode) {
		case 50:
			keyPressUp();
			break;
		case 56:
			keyPressDown();
			break;
		case 52:
			keyPressLeft();
			return true;
		case 54:
			keyPressRight();
			return true;
		default:
			return false;
		}
		return gsb == null || gsb.scrollPos != pos;
	}

	void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (gsb != null && needScrollBar) {
			// the bar sits at the right edge, inside the top and bottom borders
			gsb.vmData[6] = vmData[6] + vmData[4] - gsb.getBarWidth() + gsb.vmData[17];
			gsb.vmData[7] = vmData[7] + vmData[9] + gsb.vmData[18];
			gsb.vmData[5] = getViewH() - 2 * gsb.vmData[18];
			gsb.paint();
		}
	}

	protected void setGLinePanelData(GLinePanel clone) {
		clone.needScrollBar = needScrollBar;
		clone.maxScroll = maxScroll;
		if (gsb != null) {
			clone.addScrollBar((GScrollBar) gsb.getClone());
		}
	}

	public GWidget getClone() {
		GLinePanel clone = new GLinePanel(getVMDataCopy());
		setCloneData(clone);
		setGContainerData(clone);
		setGLinePanelData(clone);
		return clone;
	}
}
