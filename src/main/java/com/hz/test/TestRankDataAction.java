/*
 * Layer listener that ignores actions and closes the handler whenever the layer is closed.
 */
package com.hz.test;

import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

public class TestRankDataAction implements UIListener {

	public void processLayerAction(UIHandler handler, int layerId) {
	}

	public void processLayerClose(UIHandler handler) {
		handler.close();
	}
}
