package javax.microedition.media;

/**
 * Stand-in for outside code (a device): a control a player hands out by name.
 */
public interface Control {
}
