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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.GameState;

/** The start as a person plays it: from the launcher activity to the main menu, and pausing there. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private ActivityController<AppActivity> controller;
	private GameScreen screen;
	private GameState game;

	@After
	public void tearDown() {
		if (screen != null) {
			screen.requestExit();
			waitFor(() -> controller.get().isFinishing());
		}
	}

	@Test
	public void startReachesMainMenuAndItsCursorMoves() throws Exception {
		toMainMenu();
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> game.cursor == 1);
		press(KeyEvent.KEYCODE_DPAD_UP);
		press(KeyEvent.KEYCODE_DPAD_UP);
		// Up from the first row wraps to the last of the seven; the three rows shown scroll to it.
		waitFor(() -> game.cursor == 6);
		assertEquals(4, game.firstVisible);
		assertEquals(0, game.previousFirst);
		waitFor(() -> game.scrollStep == 0);
	}

	@Test
	public void hidingShowsPressFiveAndFiveReturns() throws Exception {
		toMainMenu();
		controller.pause();
		assertEquals(9, game.state);
		controller.resume();
		assertEquals(9, game.state);
		press(KeyEvent.KEYCODE_5);
		waitFor(() -> game.state == 4);
	}

	/** Lets the runtime's splash pass, then takes the start screens with the keys a player uses. */
	private void toMainMenu() throws Exception {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		waitFor(() -> logo() != null);
		tapLogo();
		waitFor(() -> controller.get().getMIDlet() != null
				&& ScreenManager.getInstance(controller.get().getMIDlet()).getCurrent() != null);
		screen = (GameScreen) ScreenManager.getInstance(controller.get().getMIDlet()).getCurrent();
		Field field = GameScreen.class.getDeclaredField("gameState");
		field.setAccessible(true);
		game = (GameState) field.get(screen);
		// Logo, loading bar and splash pass by themselves; the sound prompt waits for a key.
		waitFor(() -> game.state == 2);
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.state == 3);
		press(KeyEvent.KEYCODE_5);
		waitFor(() -> game.ticks >= 275);
		press(KeyEvent.KEYCODE_5);
		waitFor(() -> game.state == 4 && game.cursor == 0);
	}

	/** The long splash logo, which a tap skips. */
	private View logo() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		View view = content.getChildCount() == 0 ? null : content.getChildAt(0);
		return view != null && view.hasOnClickListeners() ? view : null;
	}

	private void tapLogo() {
		long now = SystemClock.uptimeMillis();
		controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void press(int keyCode) {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
