package com.a.a.util;

/**
 * Stand-in for outside code: the runtime's resource names. A spec's path is relative to the
 * class-path root.
 */
public final class ResourceUtil {
	/** "logo/a.png" and "/logo/a.png" both give "/logo/a.png". */
	public static String resolve(String path) {
		return path.startsWith("/") ? path : "/" + path;
	}
}
