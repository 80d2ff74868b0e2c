package org.briviro.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.a.a.feature.Feature;
import com.engine.core.ui.Screen;
import com.engine.core.ui.ScreenManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Stand-in for outside code: the J2ME-on-Android runtime's activity. It creates each feature
 * the manifest names (meta-data "feature.<class>", value its spec), posts message 47872, and,
 * when no feature takes that message, starts the MIDlet of the MIDlet-1 meta-data
 * ("name,icon,class"). Keys reach the current Screen as MIDP key codes. Record stores are kept
 * in the app's files dir.
 */
public class BriviroActivity extends Activity {
	private static final int START = 47872;
	private final List<Feature> features = new ArrayList<>();
	private MIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		l.activity = this;
		l.timer = new Timer("runtime", true);
		MIDlet.setFinisher(() -> runOnUiThread(this::finish));
		RecordStore.setDirectory(getFilesDir());
		m.page = null;
		h.reset(msg -> msg.what == START && startMIDlet());
		Bundle meta = metaData();
		for (String key : meta.keySet()) {
			if (key.startsWith("feature.")) {
				Feature feature = (Feature) create(key.substring(8));
				feature.onCreate(meta.getString(key));
				features.add(feature);
			}
		}
		h.co(START);
	}

	/** The MIDlet running here, null until the features let it start. */
	public MIDlet getMIDlet() {
		return midlet;
	}

	private boolean startMIDlet() {
		if (midlet == null) {
			m.close();
			midlet = (MIDlet) create(metaData().getString("MIDlet-1").split(",")[2].trim());
			midlet.hP();
		}
		return true;
	}

	private Bundle metaData() {
		try {
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object create(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (midlet != null) {
			midlet.hP();
			ScreenManager.getInstance(midlet).setShown(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (midlet != null) {
			ScreenManager.getInstance(midlet).setShown(false);
			midlet.hQ();
		}
	}

	@Override
	protected void onDestroy() {
		for (Feature feature : features) {
			feature.onDestroy();
		}
		l.timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Screen screen = screen();
		int code = midpKey(keyCode);
		if (screen != null && code != 0) {
			if (event.getRepeatCount() == 0) {
				screen.keyPressed(code);
			}
			return true;
		}
		if (screen == null && keyCode == KeyEvent.KEYCODE_BACK && m.page != null && m.page.onBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Screen screen = screen();
		int code = midpKey(keyCode);
		if (screen != null && code != 0) {
			screen.keyReleased(code);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private Screen screen() {
		return midlet == null ? null : ScreenManager.getInstance(midlet).getCurrent();
	}

	/** D-pad -1..-5, soft keys -6/-7, phone keys as the QWERTY-phone letters, letters lower case. */
	private static int midpKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER: return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT: case KeyEvent.KEYCODE_MENU: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT: case KeyEvent.KEYCODE_BACK: return -7;
		case KeyEvent.KEYCODE_STAR: return 'u';
		case KeyEvent.KEYCODE_POUND: return 'j';
		default: break;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return "mrtyfghvbn".charAt(keyCode - KeyEvent.KEYCODE_0);
		}
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			return 'a' + keyCode - KeyEvent.KEYCODE_A;
		}
		return 0;
	}
}
