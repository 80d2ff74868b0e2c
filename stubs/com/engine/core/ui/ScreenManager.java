package com.engine.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import javax.microedition.midlet.MIDlet;

import org.briviro.core.l;

/**
 * Stand-in for outside code: the runtime's display of a MIDlet. setCurrent shows a Screen in
 * the runtime's activity, its frame scaled to the view with its aspect kept.
 */
public final class ScreenManager {
	private static volatile ScreenManager instance;
	private final MIDlet midlet;
	private volatile Screen current;
	private View view;

	private ScreenManager(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static synchronized ScreenManager getInstance(MIDlet midlet) {
		if (instance == null || instance.midlet != midlet) {
			instance = new ScreenManager(midlet);
		}
		return instance;
	}

	/** Shows screen in place of what the activity showed (on the main looper). */
	public void setCurrent(final Screen screen) {
		final Activity activity = l.getActivity();
		activity.runOnUiThread(() -> {
			if (view == null) {
				view = new FrameView(activity);
			}
			Screen old = current;
			current = screen;
			if (old != null && old != screen) {
				old.hideNotify();
			}
			activity.setContentView(view);
			screen.showNotify();
		});
	}

	public Screen getCurrent() {
		return current;
	}

	/** The activity was hidden (false) or shown again (true). */
	public void setShown(boolean shown) {
		Screen screen = current;
		if (screen != null) {
			if (shown) {
				screen.showNotify();
			} else {
				screen.hideNotify();
			}
		}
	}

	static void redraw(Screen screen) {
		ScreenManager manager = instance;
		if (manager != null && manager.current == screen && manager.view != null) {
			manager.view.postInvalidate();
		}
	}

	private final class FrameView extends View {
		private final Rect target = new Rect();

		FrameView(Context context) {
			super(context);
			setBackgroundColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Screen screen = current;
			if (screen == null) {
				return;
			}
			Bitmap frame = screen.frame;
			float scale = Math.min(getWidth() / (float) frame.getWidth(),
					getHeight() / (float) frame.getHeight());
			int w = Math.round(frame.getWidth() * scale), h = Math.round(frame.getHeight() * scale);
			target.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			synchronized (frame) {
				canvas.drawBitmap(frame, null, target, null);
			}
		}
	}
}
