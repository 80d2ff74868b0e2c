package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for outside code (a device): the media manager. This host has no sound output, so its
 * players take the sound data and keep, in started, each player that was started.
 */
public final class Manager {
	/** The players started so far, oldest first. */
	public static final List<Player> started = new Vector<Player>();

	private Manager() {
	}

	/** A player of the sound data in stream, read whole, of the given content type. */
	public static Player createPlayer(InputStream stream, String type) throws IOException {
		// Null stream: IOException here; MMAPI throws IllegalArgumentException.
		if (stream == null) {
			throw new IOException("no sound data");
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
			data.write(buffer, 0, n);
		}
		stream.close();
		return new Player(data.toByteArray(), type);
	}
}
