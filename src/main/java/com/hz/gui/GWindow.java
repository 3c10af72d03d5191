package com.hz.gui;

import com.hz.common.Utilities;
import com.hz.ui.UIHandler;

/**
 * A window: a panel of children one of which has the focus. The direction keys move the focus
 * (up/down in a vertical list, left/right in a horizontal row, all four otherwise), key 5 or the
 * left soft key selects the focused child, and the view scrolls to keep the focus in sight. A
 * focused child window gets the keys first; what it leaves comes back here.
 * The screen hears of it through its UIHandler: action 0 on select, 4 when the focus moved to
 * the next child, 5 to the previous one, with the focused widget in setActionGWidget.
 */
public class GWindow extends GLinePanel {
	public GWidget focusWidget;
	/** The place of focusWidget among the shown children that take the focus. */
	public int focusIndex = -1;
	/** Kept for the screen's own use (e.g. the entry a first tap picked). */
	public int oldFocusIndex = -1;
	int[] hotKeyTable;
	boolean isCatchHotKey;

	public GWindow(int[] vmData) {
		super(vmData);
	}

	boolean isDefaultFocus() {
		return true;
	}

	/** Children side by side with gap pixels between; flag 1024 centres the row. */
	public void setHLayout(int gap, int flags) {
		vmData[20] = 2;
		vmData[21] = gap;
		vmData[22] = flags;
	}

	/** table[i] is the hot-key slot (Utilities.getHotKeyValue) that selects focus entry i. */
	public void setHotKeyTable(int[] table) {
		hotKeyTable = table;
	}

	public void setCatchHotKey(boolean isCatch) {
		isCatchHotKey = isCatch;
	}

	public int getFocusIndex() {
		return focusIndex;
	}

	private boolean canFocus(GWidget w) {
		return w.isShow() && w.isEnableFocus();
	}

	private GWidget getFocusChild(int idx) {
		for (int i = 0; i < children.size(); i++) {
			GWidget w = (GWidget) children.elementAt(i);
			if (canFocus(w) && idx-- == 0) {
				return w;
			}
		}
		return null;
	}

	private int getFocusNum() {
		int n = 0;
		for (int i = 0; i < children.size(); i++) {
			if (canFocus((GWidget) children.elementAt(i))) {
				n++;
			}
		}
		return n;
	}

	public void setFocus(int idx) {
		GWidget w = getFocusChild(idx);
		if (w != null) {
			changeFocus(w);
		}
	}

	public void setFirstFocus() {
		setFocus(0);
	}

	/** Focus entry idx again, or the last one when the list got shorter. */
	public void setPrevFocus(int idx) {
		int n = getFocusNum();
		if (n > 0) {
			setFocus(idx < 0 ? 0 : Math.min(idx, n - 1));
		}
	}

	/** Focus the child that is, or holds, w; a child window focuses w inside it too. */
	public void setFocus(GWidget w) {
		GWidget child = w;
		while (child != null && child.parent != this) {
			child = child.parent;
		}
		if (child == null) {
			return;
		}
		if (child != w && child instanceof GWindow) {
			((GWindow) child).setFocus(w);
		}
		changeFocus(child);
	}

	private void changeFocus(GWidget w) {
		if (focusWidget != null) {
			focusWidget.setFocus(false);
		}
		focusWidget = w;
		w.setFocus(true);
		focusIndex = 0;
		for (int i = 0; i < children.size() && children.elementAt(i) != w; i++) {
			if (canFocus((GWidget) children.elementAt(i))) {
				focusIndex++;
			}
		}
		if (w instanceof GWindow && ((GWindow) w).focusWidget == null) {
			((GWindow) w).setFirstFocus();
		}
		if (needScrollBar) {
			int top = vmData[9] - w.getY();
			int bottom = vmData[9] + getViewH() - w.getY() - w.getH();
			if (vmData[24] < top) {
				setChildrenOffset(vmData[23], top);
			} else if (vmData[24] > bottom) {
				setChildrenOffset(vmData[23], bottom);
			}
		}
	}

	public boolean keyPressed(int keyCode) {
		GWidget f = focusWidget;
		if (f != null && f.isShow() && (f instanceof GWindow || f.isCatchKey()) && f.keyPressed(keyCode)) {
			return true;
		}
		if (isCatchHotKey && hotKeyTable != null) {
			int hot = Utilities.getHotKeyValue(keyCode);
			for (int i = 0; hot >= 0 && i < hotKeyTable.length; i++) {
				if (hotKeyTable[i] == hot) {
					setFocus(i);
					notifyAction(0);
					return true;
				}
			}
		}
		int layout = vmData[20];
		switch (keyCode) {
		case 50:
			return layout != 2 && moveFocus(-1);
		case 56:
			return layout != 2 && moveFocus(1);
		case 52:
			return layout != 1 && moveFocus(-1);
		case 54:
			return layout != 1 && moveFocus(1);
		case 53:
		case -6:
			if (f != null && f.isShow()) {
				notifyAction(0);
				return true;
			}
			break;
		}
		return false;
	}

	/** To the next (step 1) or previous (-1) child that takes the focus; false at the end. */
	private boolean moveFocus(int step) {
		int n = getFocusNum();
		int idx = focusWidget == null ? (step > 0 ? 0 : n - 1) : focusIndex + step;
		if (idx < 0 || idx >= n) {
			return false;
		}
		setFocus(idx);
		notifyAction(step > 0 ? 4 : 5);
		return true;
	}

	private void notifyAction(int action) {
		UIHandler ui = getUIHandler();
		if (ui != null) {
			ui.setActionGWidget(focusWidget);
			ui.notifyLayerAction(action);
		}
	}

	public void layout() {
		super.layout();
		setLinesRange();
	}

	public void remove(GWidget w, boolean isLayout) {
		if (w != null && w == focusWidget) {
			w.setFocus(false);
			focusWidget = null;
			focusIndex = -1;
		}
		super.remove(w, isLayout);
		if (focusWidget != null) {
			changeFocus(focusWidget);
		}
	}

	public void clear() {
		super.clear();
		focusWidget = null;
		focusIndex = -1;
		needScrollBar = false;
		maxScroll = 0;
		vmData[23] = 0;
		vmData[24] = 0;
		if (gsb != null) {
			gsb.reset();
		}
	}

	public GWidget getClone() {
		GWindow clone = new GWindow(getVMDataCopy());
		setCloneData(clone);
		setGContainerData(clone);
		setGLinePanelData(clone);
		clone.hotKeyTable = hotKeyTable;
		clone.isCatchHotKey = isCatchHotKey;
		if (focusIndex >= 0) {
			clone.setFocus(focusIndex);
		}
		return clone;
	}
}
