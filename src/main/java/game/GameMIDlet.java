/*
 * Creates the game screen when the MIDlet is built and makes it current through the screen
 * manager; the static instance lets shutdown call destroyApp(true), then le, then clear it.
 */
package game;

import com.engine.core.ui.ScreenManager;

import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	private static GameMIDlet instance;
	private GameScreen controller;

	public GameMIDlet() {
		instance = this;
		this.controller = new GameScreen(instance);	
		ScreenManager.getInstance(this).setCurrent(controller);
	}

	public static void shutdown(){
		instance.destroyApp(true);
		instance.le();
		instance = null;
	}

	@Override
	public void destroyApp(boolean unconditional) {
	}

	@Override
	public void hP() {
	}

	@Override
	public void hQ() {
	}
}
