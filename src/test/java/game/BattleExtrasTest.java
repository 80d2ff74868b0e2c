package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start by keys: a new game's first chapter opens with its dialog, then its tips. */
@RunWith(RobolectricTestRunner.class)
public class BattleExtrasTest extends Play {
	@Test
	public void chapterOpensWithItsDialogTypedAndAdvancedByFive() throws Exception {
		toMainMenu(true);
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
		waitFor(() -> game.tipShown && game.tipId == 23);
		press(KeyEvent.KEYCODE_5, -1);
		waitFor(() -> !game.tipShown);
		waitFor(() -> game.bannerTimer == 0 && game.ticks > 25);
	}
}
