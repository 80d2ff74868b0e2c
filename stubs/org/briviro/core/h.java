package org.briviro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for outside code: the runtime's message bus. co posts a message to the main looper,
 * where each registered handler in turn may take it; what none takes goes to the runtime.
 */
public final class h {
	public interface a {
		/** True when this handler took the message. */
		boolean consume(Message msg);
	}

	private static final List<a> handlers = new CopyOnWriteArrayList<>();
	private static Handler bus;

	/** A new runtime: no handlers; runtime gets what no handler takes. */
	static void reset(final a runtime) {
		handlers.clear();
		bus = new Handler(Looper.getMainLooper(), msg -> {
			for (a handler : handlers) {
				if (handler.consume(msg)) {
					return true;
				}
			}
			return runtime.consume(msg);
		});
	}

	public static void a(a handler) {
		handlers.add(handler);
	}

	public static void b(a handler) {
		handlers.remove(handler);
	}

	public static void co(int what) {
		bus.sendEmptyMessage(what);
	}
}
