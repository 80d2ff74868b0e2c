package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.a.a.bu.b;
import com.engine.core.ui.Screen;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS purchases as a player makes them: the pages, the order, what it grants. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends Play {
	private static final int MAIN_MENU = 4;
	private static final int CHAPTER_SELECT = 31;
	private static final int PAGES = 20;
	private static final int PROGRESS = 21;
	private static final int SENDING = 22;

	@After
	public void tearDown() {
		b.setPaid(false);
	}

	@Test
	public void unpaidTrialOrderShowsSendingThenFailedAndChapterStaysClosed() throws Exception {
		toTrialPurchase();
		turnToLastPage();
		Field frameField = Screen.class.getDeclaredField("frame");
		frameField.setAccessible(true);
		Object frame = frameField.get(screen);
		// Holding the frame lock stops the frame loop before its next update, so "sending" stays.
		synchronized (frame) {
			Thread.sleep(150);
			press(KeyEvent.KEYCODE_SOFT_LEFT);
			assertEquals(SENDING, game.state);
			assertEquals(1, game.smsState);
		}
		waitFor(() -> game.smsState == 2);
		assertFalse(game.purchased[0]);
		press(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(CHAPTER_SELECT, game.state);
		press(KeyEvent.KEYCODE_5);
		assertEquals(PAGES, game.state);
	}

	@Test
	public void paidOrdersOpenChaptersAddGoldAndAreListed() throws Exception {
		b.setPaid(true);
		toTrialPurchase();
		turnToLastPage();
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.smsState == 3);
		assertTrue(game.chapterOpen(9));
		press(KeyEvent.KEYCODE_SOFT_RIGHT);
		press(KeyEvent.KEYCODE_5);
		assertEquals(CHAPTER_SELECT, game.state);
		assertTrue(game.showDifficulty);

		// The gold choice: down to fifty thousand, 5 opens its pages; two messages pay for it.
		game.openPurchase(9, MAIN_MENU);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_5);
		assertEquals(4, game.purchaseItem);
		turnToLastPage();
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.state == PROGRESS);
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.smsState == 3);
		assertEquals(50000, game.inventory[0]);
		assertEquals(100, game.inventory[1]);
		press(KeyEvent.KEYCODE_SOFT_RIGHT);

		game.openPurchase(8, MAIN_MENU);
		waitFor(() -> game.ticks > 2);
		assertEquals(1, game.purchasedCount);
		assertTrue(game.purchased[4]);
	}

	@Test
	public void messagesSentBeforeAFailureCountTowardsTheNextOrder() throws Exception {
		b.setPaid(true);
		toMainMenu(false);
		game.openPurchase(3, MAIN_MENU);
		turnToLastPage();
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.state == PROGRESS);
		assertEquals(1, game.purchaseCounts[3 + 6]);
		assertEquals(0, game.inventory[0]);
		b.setPaid(false);
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.smsState == 2);
		assertEquals(1, game.purchaseCounts[3 + 6]);
		assertEquals(0, game.inventory[0]);
		press(KeyEvent.KEYCODE_SOFT_RIGHT);

		// Ordered again, only the one message still owed is sent.
		b.setPaid(true);
		game.openPurchase(3, MAIN_MENU);
		turnToLastPage();
		press(KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> game.smsState == 3);
		assertEquals(20000, game.inventory[0]);
		assertEquals(0, game.purchaseCounts[3 + 6]);
	}

	/**
	 * Four chapters won (set here, as winning them takes long), then by keys: continue, right to
	 * the fifth chapter, 5 asks for the trial purchase.
	 */
	private void toTrialPurchase() throws Exception {
		toMainMenu(false);
		game.chapterScores[0] = 1;
		game.chapterScores[1] = 1;
		game.chapterScores[2] = 1;
		game.chapterScores[3] = 1;
		game.chapterScores[4] = 0;
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_5);
		waitFor(() -> game.state == CHAPTER_SELECT);
		for (int i = 0; i < 4; i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		press(KeyEvent.KEYCODE_5);
		assertEquals(PAGES, game.state);
		assertEquals(0, game.purchaseItem);
	}

	/** Left soft turns the pages; stops on the last, where it would order. */
	private void turnToLastPage() {
		waitFor(() -> game.state == PAGES && game.lastPage >= 0);
		while (game.page < game.lastPage) {
			int next = game.page + 1;
			press(KeyEvent.KEYCODE_SOFT_LEFT);
			waitFor(() -> game.page == next);
		}
		assertEquals(PAGES, game.state);
	}
}
