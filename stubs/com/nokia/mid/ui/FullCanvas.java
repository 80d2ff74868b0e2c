package com.nokia.mid.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.WindowManager;

import com.compat.ui.graphics.Graphics;
import com.engine.core.ui.Screen;

import java.io.IOException;

import org.briviro.core.l;

/**
 * Stand-in for outside code: the Nokia full-screen canvas of the runtime, a 320x240 Screen.
 * serviceRepaints paints a pending repaint now, on the caller's thread, into the frame, then
 * has the view show it again.
 */
public abstract class FullCanvas extends Screen {
	private final Graphics graphics = new Graphics(new Canvas(frame));
	private volatile boolean repaintPending;

	protected FullCanvas() {
		super(320, 240);
	}

	/** Full screen hides the status bar of the activity. */
	public void setFullScreenMode(final boolean mode) {
		final Activity activity = l.getActivity();
		activity.runOnUiThread(() -> {
			if (mode) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	public void repaint() {
		// This stub only marks; paint runs just in serviceRepaints, unlike MIDP, which repaints
		// later anyway.
		repaintPending = true;
	}

	public void serviceRepaints() {
		if (!repaintPending) {
			return;
		}
		repaintPending = false;
		synchronized (frame) {
			try {
				paint(graphics);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		frameChanged();
	}

	protected abstract void paint(Graphics g) throws IOException;
}
