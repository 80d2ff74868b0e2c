/*
 * Starts the app under Robolectric and polls its content view: a first logo image appears, then a
 * different second one at least two seconds after start, each with its own background colour.
 * Clicking the second leads to a GameScreen in place of the logo, whose exit request then finishes
 * the activity before teardown.
 */
package org.briviro.plugin.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.function.Supplier;

import com.engine.core.ui.ScreenManager;

import game.GameScreen;
import ixsator.zfz.AppActivity;

import org.briviro.core.l;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Test
	public void manifestLogosShowInTurnAndClickingTheLongOneStartsTheGame() throws Exception {
		long start = System.currentTimeMillis();
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		ImageView first = await(() -> logoAfter(activity, null));
		assertEquals(0xff203080, ((ColorDrawable) first.getBackground()).getColor());
		assertFalse(first.hasOnClickListeners());

		// Comparing against first by identity makes the wait last until a new ImageView replaces
		// the first logo.
		ImageView second = await(() -> logoAfter(activity, first));
		// The clock started before setup, so the two seconds include activity start-up.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(0xff602060, ((ColorDrawable) second.getBackground()).getColor());
		assertNull(activity.getMIDlet());

		second.performClick();
		// The final task, still to run, is cancelled: it posts no second end.
		assertEquals(1, l.nI().purge());
		// Runs the main-looper tasks the click posted, so the screen switch is done before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		GameScreen game = (GameScreen) ScreenManager.getInstance(activity.getMIDlet()).getCurrent();
		assertFalse(content(activity) instanceof ImageView);
		game.requestExit();
		await(() -> activity.isFinishing() ? activity : null);
		controller.pause().stop().destroy();
	}

	private static View content(AppActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildCount() == 0 ? null : content.getChildAt(0);
	}

	private static ImageView logoAfter(AppActivity activity, View shown) {
		View view = content(activity);
		// Gives null for a non-image view and for the logo already seen, so await keeps polling.
		return view instanceof ImageView && view != shown ? (ImageView) view : null;
	}

	/** Waits, in real time as the runtime's timer and the game's thread run, for a value. */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		// Sleeps 10 ms only after a null result, for up to 10 s of wall-clock time.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			T found = value.get();
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("timed out");
	}
}
