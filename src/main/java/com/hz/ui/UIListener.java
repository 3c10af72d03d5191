package com.hz.ui;

/** Receives the actions of a screen (UIHandler.notifyLayerAction) and its closing. */
public interface UIListener {
	void processLayerAction(UIHandler handler, int action);

	void processLayerClose(UIHandler handler);
}
