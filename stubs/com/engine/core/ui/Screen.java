package com.engine.core.ui;

import android.graphics.Bitmap;

/**
 * Stand-in for outside code: the runtime's displayable. The subclass paints into frame; the
 * ScreenManager shows the frame, scaled, in the runtime's activity and hands it the keys.
 */
public abstract class Screen {
	/** What the activity shows; painted under its own lock. */
	protected final Bitmap frame;

	protected Screen(int width, int height) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** The screen is no longer shown (its activity was hidden). */
	protected void hideNotify() {
	}

	/** The screen is shown. */
	protected void showNotify() {
	}

	/** A key went down: MIDP key code (negative for the D-pad and soft keys). */
	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	/** Has the view show frame again; from any thread. */
	protected final void frameChanged() {
		ScreenManager.redraw(this);
	}
}
