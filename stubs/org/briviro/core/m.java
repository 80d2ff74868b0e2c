package org.briviro.core;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for outside code: the runtime's pages (views shown before the MIDlet, e.g. logos).
 */
public final class m {
	public interface a {
		void onShown();

		void onHide();

		View getView();

		/** True when the page took the back key. */
		boolean onBack();
	}

	static a page;

	/** Shows next in place of the page shown (on the main looper). */
	public static void a(final a next) {
		final Activity activity = l.getActivity();
		activity.runOnUiThread(() -> {
			close();
			page = next;
			activity.setContentView(next.getView());
			next.onShown();
		});
	}

	static void close() {
		if (page != null) {
			page.onHide();
		}
		page = null;
	}
}
