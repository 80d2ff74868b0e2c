package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.MovingActor;
import unnamed.Walker;

/**
 * Chapters and battle as a person plays them: chapter select, story, loading, rooms, winning, losing.
 * Real drawing (NATIVE): the legacy bitmap shadow fails on images drawn partly off the screen, as the
 * chapter list's are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest extends Play {
	private static final int FIVE = KeyEvent.KEYCODE_5, RSOFT = KeyEvent.KEYCODE_SOFT_RIGHT;
	private int held = -1;

	@Test
	public void chapterIsFoughtThroughItsRoomsAndWonOpensTheNextKeptAtTheNextLaunch() throws Exception {
		toBattle();
		// The first kill: combo, experience, and the drop taken shows over the player.
		fightUntil(() -> game.popupTimer >= 0);
		assertTrue(game.comboCount > 0 && game.totalExp > 0 && game.inventory[0] > 0);
		assertTrue(game.targetWalker >= 0 && game.walkers[game.targetWalker].hp < game.walkers[game.targetWalker].maxHp);
		fightUntil(() -> game.currentRoom == 1);
		press(KeyEvent.KEYCODE_0, 33);
		press(FIVE, 33);
		assertTrue(game.showLegend);
		press(RSOFT, 30);
		fightUntil(() -> game.state == 34);
		release();
		assertEquals(1, game.chapter);
		waitFor(() -> game.victoryStep == 5);
		press(FIVE, 35);
		press(FIVE, 36);
		press(FIVE, 31);
		assertTrue(game.chapterScores[0] > 0);
		assertEquals(0, game.chapterScores[1]);
		assertEquals(33, game.tipId);
		assertEquals(1, game.selectedChapter);
		press(FIVE, 31);
		press(FIVE, 31);
		assertTrue(game.showDifficulty);

		// Left and started again: the save brings back the chapters and the hero; yes to the
		// restart question clears the chapters.
		int level = game.level, gold = game.inventory[0];
		exit();
		toMainMenu(true);
		assertEquals(0, game.chapterScores[1]);
		assertEquals(level, game.level);
		assertEquals(gold, game.inventory[0]);
		press(FIVE, 10);
		press(FIVE, 40);
		assertEquals(-1, game.chapterScores[1]);
	}

	@Test
	public void lockedChapterCannotStartAndTrialChapterAsksForThePurchase() throws Exception {
		toMainMenu(true);
		press(FIVE, 40);
		press(FIVE, 40);
		press(FIVE, 31);
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 31);
		press(FIVE, 31);
		assertFalse(game.showDifficulty);
		// Chapter 5 reached, past the free ones: the purchase, which the unpaid stand-in refuses.
		game.chapterScores[4] = 0;
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT, 31);
		}
		press(FIVE, 20);
		press(RSOFT, 31);
		press(FIVE, 20);
	}

	@Test
	public void losingAllHpReturnsToTheChapterSelect() throws Exception {
		toBattle();
		game.player.hp = 1;
		waitFor(() -> game.deathStep > 0);
		// The revive is offered first; right soft declines it.
		waitFor(() -> game.state == 20);
		press(KeyEvent.KEYCODE_SOFT_RIGHT);
		waitFor(() -> game.state == 31);
		assertEquals(0, game.chapter);
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-mdpi")
	public void pauseMenuHighlightStandsOnTheChosenRow() throws Exception {
		toBattle();
		press(KeyEvent.KEYCODE_SOFT_LEFT, 50);
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_DPAD_DOWN, -1);
		}
		assertEquals(4, game.pauseCursor);
		// The fourth row (y 165) shows the highlight's colour beside its word, not the row's.
		View view = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(0xe0a030, bitmap.getPixel(82, 175) & 0xffffff);
	}

	@Test
	public void victoryOfTheTenthChapterIsShown() throws Exception {
		toBattle();
		// From the pause menu, as winChapter leaves it: chapter names the one after the chapter won.
		press(KeyEvent.KEYCODE_SOFT_LEFT, 50);
		game.chapter = 10;
		game.state = 34;
		waitFor(() -> game.victoryStep == 5);
		assertFalse(controller.get().isFinishing());
	}

	/**
	 * Plays with the keys until done: 5 through dialogs and tips, takes drops, fights the nearest
	 * unit, else walks on right.
	 */
	private void fightUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 180000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end && game.deathStep == 0);
			if (game.state != 30 || game.tipShown) {
				release();
				key(FIVE, KeyEvent.ACTION_DOWN);
				key(FIVE, KeyEvent.ACTION_UP);
				pause(60);
				continue;
			}
			Walker p = game.player;
			int x = 9999, y = 0;
			boolean drop = false;
			for (MovingActor a : game.floorObjects) {
				if (a.active) {
					x = a.offsetX;
					y = a.offsetY;
					drop = true;
				}
			}
			for (Walker w : game.walkers) {
				if (!drop && w.hp > 0 && Math.abs(w.offsetX - p.offsetX) < Math.abs(x - p.offsetX)) {
					x = w.offsetX;
					y = w.offsetY;
				}
			}
			int dx = x - p.offsetX, dy = y - p.offsetY;
			if (x == 9999) {
				hold(KeyEvent.KEYCODE_DPAD_RIGHT);
			} else if (Math.abs(dy) > (drop ? 8 : 4)) {
				hold(dy < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
			} else if (drop ? Math.abs(dx) > 10 : Math.abs(dx) > 34 || (dx > 0) != (p.direction == 0)) {
				hold(dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
			} else {
				release();
				if (!drop) {
					key(FIVE, KeyEvent.ACTION_DOWN);
					key(FIVE, KeyEvent.ACTION_UP);
				}
			}
			pause(60);
		}
	}

	private void hold(int keyCode) {
		if (held != keyCode) {
			release();
			key(keyCode, KeyEvent.ACTION_DOWN);
			held = keyCode;
		}
	}

	private void release() {
		if (held >= 0) {
			key(held, KeyEvent.ACTION_UP);
			held = -1;
		}
	}

	private void key(int keyCode, int action) {
		controller.get().dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	/** Presses a key, waits for state and lets the game settle. */
	@Override
	protected void press(int keyCode, int state) {
		super.press(keyCode, state);
		pause(100);
	}
}
