package javax.microedition.enhance;

import java.io.InputStream;

/**
 * Stand-in for outside code: the runtime's MIDP helper, replacing the J2ME resource lookup.
 */
public final class MIDPHelper {
	/** The class-path resource name as class c sees it, or null when there is none (as in MIDP). */
	public static InputStream d(Class<?> c, String name) {
		return c.getResourceAsStream(name);
	}
}
