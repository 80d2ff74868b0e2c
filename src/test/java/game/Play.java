package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.engine.core.ui.ScreenManager;

import ixsator.zfz.AppActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.GameState;

/** The game tests' start: the launcher activity played by keys to the main menu or the first battle. */
public abstract class Play {
	private static final int FIVE = KeyEvent.KEYCODE_5;
	protected ActivityController<AppActivity> controller;
	protected GameScreen screen;
	protected GameState game;

	/** Lets the runtime's splash pass, then takes the start screens with the keys a player uses. */
	protected void toMainMenu(boolean sound) throws Exception {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		// A slow machine may pass the long logo before the test sees it; the splash then ends alone.
		waitFor(() -> logo() != null || controller.get().getMIDlet() != null);
		if (logo() != null) {
			long now = SystemClock.uptimeMillis();
			controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		waitFor(() -> controller.get().getMIDlet() != null
				&& ScreenManager.getInstance(controller.get().getMIDlet()).getCurrent() != null);
		screen = (GameScreen) ScreenManager.getInstance(controller.get().getMIDlet()).getCurrent();
		Field field = GameScreen.class.getDeclaredField("gameState");
		field.setAccessible(true);
		game = (GameState) field.get(screen);
		// Logo, loading bar and splash pass by themselves; the sound prompt waits for a key.
		waitFor(() -> game.state == 2);
		press(sound ? KeyEvent.KEYCODE_SOFT_LEFT : KeyEvent.KEYCODE_SOFT_RIGHT, 3);
		press(FIVE, -1);
		waitFor(() -> game.ticks >= 275);
		press(FIVE, 4);
		waitFor(() -> game.cursor == 0);
	}

	/** From the launcher into the first chapter's battle by the keys a player presses. */
	protected void toBattle() throws Exception {
		toMainMenu(true);
		// New game: the opening, chapter one, its difficulty and story; then 5 loads it and takes
		// the dialog and tips away.
		press(FIVE, 40);
		press(FIVE, 40);
		press(FIVE, 31);
		press(FIVE, 31);
		assertTrue(game.showDifficulty);
		press(FIVE, 31);
		assertEquals(1, game.chapterPage);
		press(FIVE, 31);
		press(FIVE, 32);
		for (long end = System.currentTimeMillis() + 90000; game.state != 30 || game.tipShown; pause(200)) {
			assertTrue("no battle", System.currentTimeMillis() < end);
			press(FIVE, -1);
		}
	}

	/** The long splash logo, which a tap skips. */
	private View logo() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		View view = content.getChildCount() == 0 ? null : content.getChildAt(0);
		return view != null && view.hasOnClickListeners() ? view : null;
	}

	protected void press(int keyCode) {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Presses a key and, unless state is -1, waits for that state. */
	protected void press(int keyCode, int state) {
		press(keyCode);
		if (state >= 0) {
			waitFor(() -> game.state == state);
		}
	}

	protected static void pause(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	/** Ends the game as its exit does and waits for the activity to finish. */
	@After
	public void exit() {
		if (screen != null) {
			screen.requestExit();
			waitFor(() -> controller.get().isFinishing());
		}
	}
}
