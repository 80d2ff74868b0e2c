package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for outside code (a device): a player of one sound. It plays nothing; start() adds it
 * to Manager.started with the level it was started at.
 */
public final class Player implements VolumeControl {
	/** The sound data and its content type, as a device would take them; close() lets go of the data. */
	private byte[] data;
	private final String type;
	private int level = 100;
	private boolean started = false;
	private boolean closed = false;

	Player(byte[] data, String type) {
		this.data = data;
		this.type = type;
	}

	public void realize() {
		checkOpen();
	}

	public void prefetch() {
		checkOpen();
	}

	public void start() {
		checkOpen();
		if (!started) {
			started = true;
			Manager.started.add(this);
		}
	}

	public void stop() {
		checkOpen();
		started = false;
	}

	public void close() {
		started = false;
		closed = true;
		data = null;
	}

	/** The control of that name ("VolumeControl"), or null when the player has none. */
	public Control getControl(String name) {
		// Unrealized players answer here too; MMAPI throws IllegalStateException then.
		checkOpen();
		return name.endsWith("VolumeControl") ? this : null;
	}

	@Override
	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	private void checkOpen() {
		if (closed) {
			throw new IllegalStateException("player closed");
		}
	}
}
