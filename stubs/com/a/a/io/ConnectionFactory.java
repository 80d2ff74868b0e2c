package com.a.a.io;

import com.a.a.bu.b;

import java.io.IOException;

/**
 * Stand-in for outside code: opens the connection a URL names; only "sms://number" is served.
 */
public final class ConnectionFactory {
	public static Connection open(String url) throws IOException {
		if (url == null || !url.startsWith("sms://")) {
			throw new IOException("no connection for " + url);
		}
		return new b();
	}
}
