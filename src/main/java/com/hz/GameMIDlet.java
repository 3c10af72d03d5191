package com.hz;

import com.belteria.common.Tool;
import com.hz.main.GameCanvas;
import com.hz.main.GameStore;
import com.hz.main.MsgHandler;
import com.hz.main.Worker;
import com.hz.net.HttpThread;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet, named by jad.properties. The first start creates the canvas and its game
 * thread.
 */
public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;
	public static Display display;

	public GameMIDlet() {
		instance = this;
		display = Display.getDisplay(this);
	}

	/**
	 * startApp runs again on every resume, so the canvas is made only once.
	 */
	public void startApp() {
		if (GameCanvas.instance == null) {
			GameCanvas canvas = new GameCanvas();
			GameCanvas.instance = canvas;
			display.setCurrent(canvas);
			Tool.setGameListener(canvas);
			Tool.setDoGoogleCheck(canvas);
			new Thread(canvas).start();
		}
	}

	/** Keys held when the game went to the background never see their release. */
	public void pauseApp() {
		GameCanvas.cleanKey();
		GameCanvas.cleanPointerKey();
	}

	/**
	 * The activity ends the process right after this, so the shutdown steps of the game loop are
	 * done here: save the settings, close the network and the worker.
	 */
	public void destroyApp(boolean unconditional) {
		GameStore.saveSystem();
		MsgHandler.closeConnect();
		Worker.closeWorker();
		HttpThread.closeHttpThread();
	}
}
