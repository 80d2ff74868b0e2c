package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** From the start by keys: a new game's first chapter opens with its dialog, then its tips. */
@RunWith(RobolectricTestRunner.class)
public class BattleExtrasTest {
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
	public void chapterOpensWithItsDialogTypedAndAdvancedByFive() throws Exception {
		toMainMenu();
		// New game: the opening story, the chapter select, the difficulty, the chapter's story.
		press(KeyEvent.KEYCODE_5, 40);
		press(KeyEvent.KEYCODE_5, 40);
		press(KeyEvent.KEYCODE_5, 31);
		press(KeyEvent.KEYCODE_5, 31);
		assertTrue(game.showDifficulty);
		press(KeyEvent.KEYCODE_5, 31);
		press(KeyEvent.KEYCODE_5, 31);
		press(KeyEvent.KEYCODE_5, 60);
		// The box slides up, the line types out; 5 completes it, 5 again the next line.
		waitFor(() -> game.dialogSlide == 10 && game.typedChars > 1);
		assertFalse(game.dialogComplete || game.textComplete);
		press(KeyEvent.KEYCODE_5, -1);
		assertTrue(game.textComplete);
		press(KeyEvent.KEYCODE_5, -1);
		assertEquals(1, game.dialogLine);
		waitFor(() -> game.dialogComplete);
		press(KeyEvent.KEYCODE_5, 30);
		// The lost weapon's tips wait for 5, one after the other; then the stage banner.
		assertTrue(game.tipShown && game.tipId == 22);
		press(KeyEvent.KEYCODE_5, -1);
		assertTrue(game.tipShown && game.tipId == 23);
		press(KeyEvent.KEYCODE_5, -1);
		assertFalse(game.tipShown);
		waitFor(() -> game.bannerTimer == 0 && game.ticks > 25);
	}

	private void toMainMenu() throws Exception {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		waitFor(() -> logo() != null);
		long now = SystemClock.uptimeMillis();
		controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> controller.get().getMIDlet() != null
				&& ScreenManager.getInstance(controller.get().getMIDlet()).getCurrent() != null);
		screen = (GameScreen) ScreenManager.getInstance(controller.get().getMIDlet()).getCurrent();
		Field field = GameScreen.class.getDeclaredField("gameState");
		field.setAccessible(true);
		game = (GameState) field.get(screen);
		waitFor(() -> game.state == 2);
		press(KeyEvent.KEYCODE_SOFT_LEFT, 3);
		press(KeyEvent.KEYCODE_5, -1);
		waitFor(() -> game.ticks >= 275);
		press(KeyEvent.KEYCODE_5, 4);
	}

	private View logo() {
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		View view = content.getChildCount() == 0 ? null : content.getChildAt(0);
		return view != null && view.hasOnClickListeners() ? view : null;
	}

	/** Presses a key and, unless state is -1, waits for that state. */
	private void press(int keyCode, int state) {
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		if (state >= 0) {
			waitFor(() -> game.state == state);
		}
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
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
