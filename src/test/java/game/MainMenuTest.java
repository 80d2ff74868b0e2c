package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import javax.microedition.media.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu's rows as a person uses them: 5 opens a row's screen, right soft comes back. Real
 * drawing (NATIVE): the legacy bitmap shadow fails on the chapter list's images drawn off the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest extends Play {
	private static final int MENU = 4, RESTART = 10, VOLUME = 11, HELP = 12, RANKING = 13, ABOUT = 14,
			EXTRAS = 15;
	/** The chapter list, and the opening story before it on a new game. */
	private static final int CHAPTER_SELECT = 31, OPENING = 40;
	private static final int FIVE = KeyEvent.KEYCODE_5, RSOFT = KeyEvent.KEYCODE_SOFT_RIGHT,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

	@Test
	public void newGameWithoutProgressAndContinueOpenTheChapters() throws Exception {
		toMainMenu(true);
		press(FIVE);
		waitFor(() -> game.state == OPENING);
		press(RSOFT);
		waitFor(() -> game.state == CHAPTER_SELECT);
		press(RSOFT);
		waitFor(() -> game.state == MENU);
		openRow(1, CHAPTER_SELECT);
	}

	@Test
	public void newGameAfterProgressAsksAndOnlyYesClearsIt() throws Exception {
		toMainMenu(true);
		game.chapterScores[0] = 500;
		game.chapterRanks[0] = 3;
		openRow(0, RESTART);
		backToMenu();
		press(FIVE);
		waitFor(() -> game.state == RESTART && game.confirmCursor == 0);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		waitFor(() -> game.confirmCursor == 1);
		press(FIVE);
		waitFor(() -> game.state == MENU);
		assertEquals(500, game.chapterScores[0]);
		press(FIVE);
		waitFor(() -> game.state == RESTART && game.confirmCursor == 0);
		press(FIVE);
		waitFor(() -> game.state == OPENING);
		assertEquals(0, game.chapterScores[0]);
		assertEquals(0, game.chapterRanks[0]);
	}

	@Test
	public void volumeIsShownAndTheEffectStartsAtItWithSoundOn() throws Exception {
		Manager.started.clear();
		toMainMenu(true);
		openRow(2, VOLUME);
		press(LEFT);
		press(LEFT);
		waitFor(() -> game.volume == 3 && Manager.started.size() == 2);
		assertEquals(33, Manager.started.get(1).getLevel());
		for (int i = 0; i < 5; i++) {
			press(RIGHT);
		}
		waitFor(() -> game.volume == 8 && Manager.started.size() == 7);
		press(LEFT);
		waitFor(() -> game.volume == 7 && Manager.started.size() == 8);
		assertEquals(77, Manager.started.get(7).getLevel());
		backToMenu();
	}

	@Test
	public void withSoundOffTheVolumeChangesSilently() throws Exception {
		Manager.started.clear();
		toMainMenu(false);
		openRow(2, VOLUME);
		press(RIGHT);
		waitFor(() -> game.volume == 6);
		frame();
		assertTrue(Manager.started.isEmpty());
	}

	@Test
	public void helpTurnsThroughItsSevenPages() throws Exception {
		toMainMenu(true);
		openRow(3, HELP);
		for (int page = 1; page < 7; page++) {
			press(RIGHT);
			int shown = page;
			waitFor(() -> game.manualPage == shown);
			frame();
		}
		press(RIGHT);
		waitFor(() -> game.manualPage == 0);
		press(LEFT);
		waitFor(() -> game.manualPage == 6);
		backToMenu();
	}

	@Test
	public void rankingHasTwoPages() throws Exception {
		toMainMenu(true);
		openRow(4, RANKING);
		press(RIGHT);
		waitFor(() -> game.rankPage == 1);
		frame();
		press(LEFT);
		waitFor(() -> game.rankPage == 0);
		backToMenu();
	}

	@Test
	public void aboutLeadsToTheExtrasAndBack() throws Exception {
		toMainMenu(true);
		openRow(5, ABOUT);
		press(FIVE);
		waitFor(() -> game.state == EXTRAS);
		frame();
		press(RSOFT);
		waitFor(() -> game.state == ABOUT);
		backToMenu();
	}

	@Test
	public void exitFinishesTheActivity() throws Exception {
		toMainMenu(true);
		press(KeyEvent.KEYCODE_DPAD_UP);
		waitFor(() -> game.cursor == 6);
		press(FIVE);
		waitFor(() -> controller.get().isFinishing());
		screen = null;
	}

	/** Moves the cursor down to row and opens it with 5. */
	private void openRow(int row, int state) {
		for (int i = 0; i < row; i++) {
			press(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		waitFor(() -> game.cursor == row);
		press(FIVE);
		waitFor(() -> game.state == state);
		frame();
	}

	/** Right soft back to the menu, which still runs. */
	private void backToMenu() {
		press(RSOFT);
		waitFor(() -> game.state == MENU);
		frame();
		assertFalse(controller.get().isFinishing());
	}

	/** Waits for a whole frame, drawing included, to pass. */
	private void frame() {
		int start = game.ticks;
		waitFor(() -> game.ticks > start + 1);
	}
}
