/*
 * Layer listener that, on an action from layer 0, closes the handler only when the focused widget
 * of the window fetched for event type 2 is a label holding an object. Closing the layer also
 * closes the handler.
 */
package com.hz.test;

import com.hz.gui.GLabel;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

public class TestRankListAction implements UIListener {
	public static final int PAGE_SIZE = 10;
	int reqPage = 1;

	public void processLayerAction(UIHandler handler, int layerId) {
		if (handler != null) {
			GWindow win = handler.getGWindowByEventType(2);
			if (win != null) {
				GWidget focus = win.focusWidget;
				if (focus != null && focus instanceof GLabel) {
					if (layerId == 0) {
						if (((GLabel) focus).getObj() != null) {
							handler.close();
							int focusIndex = win.focusIndex;
						}
					}
				}
			}
		}
	}

	public void processLayerClose(UIHandler handler) {
		handler.close();
	}

}
