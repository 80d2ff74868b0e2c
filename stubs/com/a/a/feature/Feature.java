package com.a.a.feature;

/**
 * Stand-in for outside code: a feature plug-in of the runtime. BriviroActivity creates each one
 * its manifest names and calls onCreate with the spec, and onDestroy with the activity.
 */
public interface Feature {
	void onCreate(String spec);

	String getName();

	void onDestroy();
}
