package org.briviro.core;

import android.app.Activity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * Stand-in for outside code: the runtime's globals. BriviroActivity sets them as it starts.
 */
public final class l {
	static Activity activity;
	static Timer timer;

	/** The runtime's timer (its own thread). */
	public static Timer nI() {
		return timer;
	}

	public static Activity getActivity() {
		return activity;
	}

	/** The class-path resource name (absolute, e.g. "/logo/short.png"). */
	public static InputStream dw(String name) throws IOException {
		InputStream in = l.class.getResourceAsStream(name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		return in;
	}
}
