package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameState;

/** The menus a player opens in the battle (left soft, right soft, key 7) and what they buy. */
@RunWith(RobolectricTestRunner.class)
public class BattleMenuTest extends Play {
	private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, FIVE = KeyEvent.KEYCODE_5,
			LSOFT = KeyEvent.KEYCODE_SOFT_LEFT, RSOFT = KeyEvent.KEYCODE_SOFT_RIGHT;

	@Test
	public void pauseMenuRowsOpenTheirScreensAndComeBack() throws Exception {
		toBattle();
		game.purchased[6] = true;
		press(LSOFT, 50);
		press(FIVE, 30);
		press(LSOFT, 50);
		// The red shop row above resume: the gold sold by SMS.
		press(UP, -1);
		press(FIVE, 24);
		press(RSOFT, 50);
		press(DOWN, -1);
		press(DOWN, -1);
		press(FIVE, 11);
		press(RSOFT, 50);
		press(DOWN, -1);
		press(FIVE, 12);
		press(RSOFT, 50);
		press(DOWN, -1);
		// Four of the five rows show: the list has scrolled one row.
		assertEquals(1, game.firstVisible);
		press(FIVE, 4);
	}

	@Test
	public void statusMenuRowsOpenTheirScreensAndComeBack() throws Exception {
		toBattle();
		press(RSOFT, 51);
		int[] screens = { 55, 52, 53, 57 };
		for (int i = 0; i < screens.length; i++) {
			press(FIVE, screens[i]);
			int shown = game.ticks;
			waitFor(() -> game.ticks > shown + 2);
			press(RSOFT, 51);
			press(DOWN, -1);
		}
		press(RSOFT, 30);
	}

	@Test
	public void inventoryScrollsToEveryItemAndItsHelp() throws Exception {
		toBattle();
		press(RSOFT, 51);
		press(DOWN, -1);
		press(DOWN, -1);
		press(FIVE, 53);
		for (int i = 1; i < 10; i++) {
			press(DOWN, -1);
			assertEquals(i, game.itemCursor);
		}
		// Three rows show: the highlight stays on the last and the list has moved up seven.
		assertEquals(2, game.cursorRow);
		assertEquals(-7, game.listOffset);
		press(FIVE, 54);
		assertEquals(9, game.helpItem);
		press(RSOFT, 53);
		for (int i = 8; i >= 0; i--) {
			press(UP, -1);
			assertEquals(i, game.itemCursor);
		}
		assertEquals(0, game.listOffset);
	}

	@Test
	public void weaponUpgradeTakesTheCostsOnlyWhenAllSuffice() throws Exception {
		toBattle();
		game.level = 1;
		game.inventory[0] = 1500;
		game.inventory[1] = 0;
		int attack = game.attack;
		press(KeyEvent.KEYCODE_7, 56);
		press(LSOFT, -1);
		assertEquals(1, game.weaponLevel);
		assertEquals(500, game.inventory[0]);
		assertEquals(attack + 5, game.attack);
		// The next frame reloads the weapon's sprites and route.
		waitFor(() -> game.weaponDirty == 0);
		press(LSOFT, -1);
		assertEquals(1, game.weaponLevel);
		assertEquals(500, game.inventory[0]);
		assertEquals(0, game.inventory[1]);
		press(RSOFT, 30);
	}

	@Test
	public void shopBuysAmountTimesPriceAndRefusesBeyondTheMoney() throws Exception {
		toBattle();
		game.inventory[0] = 1000;
		int held = game.inventory[3];
		press(RSOFT, 51);
		press(UP, -1);
		press(FIVE, 57);
		press(DOWN, -1);
		press(FIVE, -1);
		press(RIGHT, -1);
		press(RIGHT, -1);
		assertEquals(3, game.buyAmount);
		press(LSOFT, -1);
		assertEquals(held + 3, game.inventory[3]);
		assertEquals(100, game.inventory[0]);
		press(LSOFT, -1);
		assertEquals(held + 3, game.inventory[3]);
		assertEquals(100, game.inventory[0]);
	}

	@Test
	public void costRules() throws Exception {
		GameState rules = new GameState(null, 320, 240);
		// Gold and gems held, but the hero's level is one short of the weapon's requirement.
		rules.inventory[0] = 100000;
		rules.inventory[1] = 100;
		rules.level = 0;
		rules.openWeaponUpgrade();
		rules.keyDown(5);
		assertEquals(0, rules.weaponLevel);
		assertEquals(100000, rules.inventory[0]);
		// Level 8 is the last upgrade.
		rules.level = 50;
		for (int i = 0; i < 10; i++) {
			rules.keyDown(5);
		}
		assertEquals(8, rules.weaponLevel);
		// The gem tab: one gem buys 1200 gold; the final weapon only once the quest is done.
		rules.openStatusMenu();
		keys(rules, 0, 4, 3, 4);
		int gold = rules.inventory[0], gems = rules.inventory[1];
		keys(rules, 5);
		assertArrayEquals(new int[] { gold + 1200, gems - 1 }, new int[] { rules.inventory[0], rules.inventory[1] });
		rules.inventory[1] = 300;
		keys(rules, 6, 1, 1, 4, 5);
		assertEquals(8, rules.weaponLevel);
		// The quest: accepted, then completed only with the 20 flame books held.
		rules.inventory[2] = 19;
		keys(rules, 6, 6, 1, 4, 4, 4);
		assertEquals(1, rules.questState);
		rules.inventory[2] = 20;
		keys(rules, 4, 6, 0, 4, 3, 1, 1, 4, 5);
		assertEquals(2, rules.questState);
		assertEquals(9, rules.weaponLevel);
		assertEquals(0, rules.inventory[1]);
		assertEquals(1, rules.weaponDirty);
	}

	private static void keys(GameState state, int... actions) {
		for (int action : actions) {
			state.keyDown(action);
		}
	}
}
