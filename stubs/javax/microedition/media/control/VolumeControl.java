package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Stand-in for outside code (a device): a player's volume, 0 to 100.
 */
public interface VolumeControl extends Control {
	/** Sets the level, kept within 0 to 100, and returns the level set. */
	int setLevel(int level);
}
