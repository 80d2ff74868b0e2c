package javax.microedition.midlet;

/**
 * Stand-in for outside code: the MIDP application class of the J2ME-on-Android runtime.
 * The runtime (org.briviro.core.BriviroActivity) creates the MIDlet named by the app's
 * MIDlet-1 attribute, calls hP() to start or resume it and hQ() when its activity is hidden.
 * This class names no runtime class: the test host (Robolectric) loads javax.* outside the
 * app's class loader, so the runtime hands in what le() runs.
 */
public abstract class MIDlet {
	private static volatile Runnable finisher;

	/** Set by the runtime as it starts: finishes its activity. */
	public static void setFinisher(Runnable runtimeFinisher) {
		finisher = runtimeFinisher;
	}

	/** Starts the application, and resumes it after hQ(). */
	public abstract void hP();

	/** The activity was hidden. */
	public abstract void hQ();

	public abstract void destroyApp(boolean unconditional);

	/** The application says it is done: the runtime finishes its activity. */
	public final void le() {
		finisher.run();
	}
}
