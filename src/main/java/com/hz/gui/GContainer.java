package com.hz.gui;

import com.hz.core.MessageFrame;
import com.hz.main.GameCanvas;
import com.hz.ui.UIHandler;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 容器: holds child widgets, lays them out (vmData[20]: 0 keeps their positions, 1 one under
 * another, 2 side by side) and draws them, then the MessageFrames added with addTopDraw.
 */
public class GContainer extends GWidget {
	public Vector children = new Vector();
	Vector topDraws = new Vector();
	/** Set on the root container of a screen: the screen its widgets report to. */
	UIHandler uiHandler;

	public GContainer(int[] vmData) {
		super(vmData);
	}

	boolean isDefaultFocus() {
		return false;
	}

	public void setUIHandler(UIHandler handler) {
		uiHandler = handler;
	}

	boolean isScrolling() {
		return false;
	}

	public void add(GWidget w) {
		w.parent = this;
		children.addElement(w);
	}

	/**
	 * Takes w out of this container. With isLayout the container is laid out again at once;
	 * otherwise that waits for the next show().
	 */
	public void remove(GWidget w, boolean isLayout) {
		if (w != null && children.removeElement(w)) {
			w.parent = null;
			if (isLayout) {
				show();
			}
		}
	}

	public void clear() {
		for (int i = 0; i < children.size(); i++) {
			((GWidget) children.elementAt(i)).parent = null;
		}
		children.removeAllElements();
	}

	public int getChildNum() {
		return children.size();
	}

	public GWidget getJavaChild(int idx) {
		return idx >= 0 && idx < children.size() ? (GWidget) children.elementAt(idx) : null;
	}

	/** The first widget below this one, at any depth, with the event type. */
	public GWidget getJavaChildByEvent(int eventType) {
		for (int i = 0; i < children.size(); i++) {
			GWidget w = (GWidget) children.elementAt(i);
			if (w.getEventType() == eventType) {
				return w;
			}
			if (w instanceof GContainer) {
				w = ((GContainer) w).getJavaChildByEvent(eventType);
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	public void addTopDraw(MessageFrame frame) {
		topDraws.addElement(frame);
	}

	public Object getJavaTopDraw(int idx) {
		return idx >= 0 && idx < topDraws.size() ? topDraws.elementAt(idx) : null;
	}

	public void clearTopDraw() {
		topDraws.removeAllElements();
	}

	/**
	 * The widget a tap at the absolute point x, y hits: the deepest shown widget there that can
	 * take the focus, the last drawn first. The container itself counts only below the root, so a
	 * tap on no widget gives null.
	 */
	public GWidget searchPressGWidget(int x, int y) {
		if (!isShow() || !contains(x, y)) {
			return null;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			GWidget w = (GWidget) children.elementAt(i);
			if (!w.isShow()) {
				continue;
			}
			if (w instanceof GContainer) {
				GWidget hit = ((GContainer) w).searchPressGWidget(x, y);
				if (hit != null) {
					return hit;
				}
			} else if (w.isEnableFocus() && w.contains(x, y)) {
				return w;
			}
		}
		return parent != null && isEnableFocus() ? this : null;
	}

	/** The deepest shown panel at x, y whose content scrolls, for a drag; or null. */
	public GLinePanel searchDragGWidget(int x, int y) {
		if (!isShow() || !contains(x, y)) {
			return null;
		}
		for (int i = children.size() - 1; i >= 0; i--) {
			GWidget w = (GWidget) children.elementAt(i);
			if (w.isShow() && w instanceof GContainer) {
				GLinePanel hit = ((GContainer) w).searchDragGWidget(x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return isScrolling() ? (GLinePanel) this : null;
	}

	/** Runs cycle() on the shown IGCycle widgets below (and on hidden ones that ask for it). */
	public void cycleGWidget() {
		for (int i = 0; i < children.size(); i++) {
			GWidget w = (GWidget) children.elementAt(i);
			if (w instanceof IGCycle && (w.isShow() || ((IGCycle) w).needExecuteCycle())) {
				((IGCycle) w).cycle();
			}
			if (w instanceof GContainer && w.isShow()) {
				((GContainer) w).cycleGWidget();
			}
		}
	}

	/** Lays the tree out and works out the absolute positions. */
	public void show() {
		layout();
		setAbs();
	}

	public void layout() {
		int gap = vmData[21];
		int pos = vmData[20] == 2 ? vmData[8] : vmData[9];
		int total = -gap;
		for (int i = 0; i < children.size(); i++) {
			GWidget w = (GWidget) children.elementAt(i);
			if (w instanceof GContainer) {
				((GContainer) w).layout();
			}
			if (!w.isShow() || vmData[20] == 0) {
				continue;
			}
			if (vmData[20] == 2) {
				// side by side, each centred in the height
				w.setPos(pos, (vmData[5] - w.getH()) / 2);
				pos += w.getW() + gap;
			} else {
				w.setPos((vmData[22] & 1024) != 0 ? (vmData[4] - w.getW()) / 2 : w.getX(), pos);
				pos += w.getH() + gap;
			}
			total += (vmData[20] == 2 ? w.getW() : w.getH()) + gap;
		}
		if (vmData[20] == 2 && (vmData[22] & 1024) != 0 && total > 0) {
			// flag 1024 centres the row across the width
			int dx = (vmData[4] - total) / 2 - vmData[8];
			for (int i = 0; i < children.size(); i++) {
				GWidget w = (GWidget) children.elementAt(i);
				if (w.isShow()) {
					w.setPos(w.getX() + dx, w.getY());
				}
			}
		} else if (vmData[20] == 1 && vmData[15] > 0) {
			// a list with a maximum height takes the height of its rows, within min and max
			int h = Math.max(total, 0) + vmData[9] + vmData[11];
			vmData[5] = Math.min(Math.max(h, vmData[13]), vmData[15]);
		}
	}

	public void setAbs() {
		super.setAbs();
		for (int i = 0; i < children.size(); i++) {
			((GWidget) children.elementAt(i)).setAbs();
		}
	}

	/** Draws what the container shows besides its children; the clip is the container's. */
	protected void paintData(Graphics g) {
	}

	public void paint() {
		if (!isShow()) {
			return;
		}
		Graphics g = GameCanvas.g;
		setClip(g);
		paintBack(g);
		paintData(g);
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		paintChildren(g);
		for (int i = 0; i < topDraws.size(); i++) {
			MessageFrame frame = (MessageFrame) topDraws.elementAt(i);
			frame.draw();
			if (frame.logic()) {
				topDraws.removeElementAt(i--);
			}
		}
	}

	void paintChildren(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			GWidget w = (GWidget) children.elementAt(i);
			if (w.isShow()) {
				w.paint();
			}
		}
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
	}

	/** Gives the clone copies of the children. */
	protected void setGContainerData(GContainer clone) {
		clone.clear();
		for (int i = 0; i < children.size(); i++) {
			clone.add(((GWidget) children.elementAt(i)).getClone());
		}
	}

	public GWidget getClone() {
		GContainer clone = new GContainer(getVMDataCopy());
		setCloneData(clone);
		setGContainerData(clone);
		return clone;
	}
}
