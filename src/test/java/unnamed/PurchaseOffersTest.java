package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.function.IntPredicate;

import org.junit.Test;

/** Where the game offers options 1, 2, 5 and 8, unpaid; right soft cancels each. */
public class PurchaseOffersTest {
	/**
	 * Every listener call returns null, so one returning a primitive would throw
	 * NullPointerException.
	 */
	private final GameState game = new GameState((EventListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { EventListener.class }, (p, m, a) -> null), 320, 240);

	@Test
	public void battleOffersLevelCapFinalWeaponAndRevive() {
		game.loadingList = game.chapter = 0;
		load();
		// Tip 100 at the cap, closed with 5.
		game.levelCap = game.level + 1;
		game.gainExp(100000);
		game.keyDown(4);
		offered(1, 30);
		// Key 7, at weapon level 8: 5 asks for the final weapon.
		game.weaponLevel = 8;
		game.keyDown(12);
		game.keyDown(4);
		offered(2, 56);
		// 6 is pressed again with the state at 56, before the revive is set up.
		game.keyDown(6);
		// Unlimited rage while the revive holds; then the hero falls and cancels the revive.
		game.purchased[5] = true;
		// While the revive is bought, rage stays full during play.
		until(s -> s == 30 && game.rage == game.rageMax);
		game.player.hp = 0;
		until(s -> s == 20);
		offered(5, 30);
		// Either the game is lost (31) or offered again (20); only the loss is accepted.
		until(s -> s == 31 || s == 20);
		assertEquals(31, game.state);
		load();
		// Reloading clears the revive bought before.
		assertFalse(game.purchased[5]);
	}

	@Test
	public void restartListsWhatWasBought() {
		// A score for chapter 0 and one purchase, so the restart has something to list (state 23).
		game.chapterScores[0] = 100;
		game.purchased[1] = true;
		game.purchasedCount = 1;
		game.state = 4;
		game.keyDown(4);
		game.keyDown(4);
		assertEquals(23, game.state);
		game.keyDown(6);
		assertEquals(40, game.state);
	}

	/** The send, here held in its callback, leaves submit free to refuse a second message at once. */
	@Test(timeout = 10000)
	public void secondMessageIsRefusedWhileTheFirstIsSent() throws Exception {
		CountDownLatch sending = new CountDownLatch(1), sent = new CountDownLatch(1);
		// The callback blocks on sent, keeping the first send in progress while the second submit
		// runs.
		SmsSender sender = new SmsSender(success -> {
			sending.countDown();
			try {
				sent.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		sender.setPrefix("sms://");
		assertTrue(sender.submit("10000001", "0", null));
		sending.await();
		assertFalse(sender.submit("10000001", "1", null));
		// Releases the blocked callback; the 10 s timeout catches a hang.
		sent.countDown();
	}

	private void load() {
		game.state = 32;
		until(s -> s == 60);
		// 5 turns dialog pages and closes waiting tips until play (state 30).
		while (game.state == 60 || game.tipShown && GameState.tipWaits(game.tipId)) {
			game.keyDown(4);
			game.update();
		}
		assertEquals(30, game.state);
	}

	private void offered(int option, int back) {
		until(s -> s != 30);
		assertEquals(20, game.state);
		assertEquals(option, game.purchaseItem);
		game.keyDown(6);
		assertEquals(back, game.state);
	}

	private void until(IntPredicate done) {
		// More than 3000 updates fails with the state it stuck in.
		for (int i = 0; !done.test(game.state); i++) {
			assertTrue("state " + game.state, i < 3000);
			game.update();
		}
	}
}
