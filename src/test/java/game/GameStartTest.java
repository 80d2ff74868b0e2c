package game;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as a person plays it: from the launcher activity to the main menu, and pausing there. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends Play {
	@Test
	public void startReachesMainMenuAndItsCursorMoves() throws Exception {
		toMainMenu(true);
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
		toMainMenu(true);
		controller.pause();
		assertEquals(9, game.state);
		controller.resume();
		assertEquals(9, game.state);
		press(KeyEvent.KEYCODE_5);
		waitFor(() -> game.state == 4);
	}
}
