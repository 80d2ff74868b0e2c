package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * The battle's extra rules, each from a chapter that the test starts through its loading screen
 * (the chapter select's trial and unlock rules are passed by): the opening dialog read with 5,
 * then keys. The listener draws nothing; the hero's defence is raised so that long fights last.
 */
public class BattleExtrasRulesTest {
	private GameState game;

	@Test
	public void killAllRoomStaysShutUntilNoneRemain() {
		start(0);
		clearRoom();
		assertEquals(1, game.missionType);
		assertTrue(game.killAllTimer > 0);
		// Integer division: any remainingCount from 96 to 111 passes.
		assertEquals(6, game.remainingCount / 16);
		// Right stays held: the hero stands at the passage while the special (a tool here) kills.
		for (int i = 0; game.remainingCount > 0; i++) {
			// Bounds the loop so a room that never clears fails instead of hanging.
			assertTrue(i < 1500);
			assertEquals(1, game.currentRoom);
			special(i);
		}
		assertTrue(game.tipShown && game.tipId == 0 && game.noticeShown && game.noticeId == 0);
		assertEquals(60, game.state);
		assertEquals(2, game.currentRoom);
		// frames closes a waiting tip with 5; both must then go away within 3000 frames.
		until(() -> !game.tipShown && !game.noticeShown);
	}

	@Test
	public void rageFromFightingAllowsRoarThenSpecialOnEveryEnemy() {
		start(0);
		for (Walker unit : game.walkers) {
			// Enemies that cannot die keep the fight going long enough for rage to build.
			unit.setHp(100000);
		}
		game.keyDown(3);
		game.keyDown(10);
		assertEquals(0, game.rage);
		fightUntil(() -> game.rage >= 400);
		frames(1);
		assertTrue(game.tipShown && game.tipId == 1);
		int rage = game.rage;
		game.keyDown(10);
		// The roar costs 400 rage, e.g. 430 leaves 30.
		assertEquals(rage - 400, game.rage);
		assertTrue(game.walkers[0].state == 12 || game.walkers[1].state == 12);
		// The special is tested at full rage, after the roar has spent some.
		fightUntil(() -> game.rage == game.rageMax);
		int[] hp = { game.walkers[0].hp, game.walkers[1].hp };
		game.keyDown(11);
		assertEquals(61, game.state);
		until(() -> game.state == 30);
		// The special must hurt both enemies and leave rage under the roar's 400.
		assertTrue(game.walkers[0].hp < hp[0] && game.walkers[1].hp < hp[1]);
		assertTrue(game.rage < 400);
	}

	@Test
	public void bridgeIsLostWhenMoreThanTwentyCross() {
		toBridge();
		// Down, out of the lanes: every enemy walks over.
		game.keyDown(1);
		// Twenty frames down, then released, so the hero stays out of the lanes.
		frames(20);
		game.keyUp(1);
		until(() -> game.state == 31);
		assertTrue(game.bridgeCrossed > 20);
	}

	@Test
	public void bridgeIsWonWhenHeldAndThenOpens() {
		toBridge();
		// High attack lets the specials hold the bridge; 3000 frames bound the fight.
		game.attack = 500;
		for (int i = 0; game.bridgeActive; i++) {
			assertTrue(i < 3000);
			special(i);
		}
		assertTrue(game.bridgeCrossed <= 20 && game.deathStep == 0);
		game.keyDown(3);
		until(() -> game.state == 60);
		assertEquals(2, game.currentRoom);
	}

	@Test
	public void drinkChoiceAnswersTakeEffect() {
		start(1);
		// Chapter 1 opens on the drink choice (state 62).
		assertEquals(62, game.state);
		game.keyDown(1);
		game.keyDown(0);
		game.keyDown(4);
		assertEquals(30, game.state);
		assertEquals(game.rageMax, game.rage);
		// Integer division, e.g. 150 hit points give 112.
		assertEquals(game.hitPoints * 3 / 4, game.player.hp);
		// A fresh game, so the second answer starts from no earlier effect.
		start(1);
		game.keyDown(1);
		game.keyDown(4);
		assertEquals(0, game.rage);
		assertEquals(15, game.critical);
		assertEquals(1, game.effectIds[0]);
	}

	@Test
	public void jadeSealsAddTheirStats() {
		start(0);
		int attack = game.attack, defense = game.defense, hp = game.hitPoints;
		// Two of item 8 together give +2 attack, +10 defence and +20 hit points, with tip 20.
		game.inventory[8] = 2;
		game.update();
		assertTrue(game.tipShown && game.tipId == 20);
		assertEquals(attack + 2, game.attack);
		assertEquals(defense + 10, game.defense);
		assertEquals(hp + 20, game.hitPoints);
	}

	/** The bridge chapter: up to the secret spot's row, which finds the battlefield shop on the way. */
	private void toBridge() {
		start(3);
		game.keyDown(0);
		frames(12);
		game.keyUp(0);
		clearRoom();
		// The shop on the way marks item 6 bought; state 38 and tip 15 mark the secret spot.
		assertTrue(game.purchased[6]);
		assertEquals(38, game.state);
		assertEquals(15, game.tipId);
		game.keyUp(3);
		game.keyDown(4);
	}

	private void start(int chapter) {
		// Every listener call returns null, so a call whose return type is primitive would throw
		// NullPointerException.
		EventListener quiet = (EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { EventListener.class }, (proxy, method, args) -> null);
		game = new GameState(quiet, 320, 240);
		game.chapter = chapter;
		// The loading screen (state 32) loads the chapter named by loadingList.
		game.loadingList = chapter;
		game.state = 32;
		until(() -> game.state == 60);
		game.defense = 1000;
		// Dialog pages are turned with 5 every 12 frames; more than 20 pages fails.
		for (int i = 0; game.state == 60; i++) {
			assertTrue(i < 20);
			frames(12);
			game.keyDown(4);
		}
		frames(2);
	}

	/** Right held through the room, the special thrown now and then, until the next room. */
	private void clearRoom() {
		int room = game.currentRoom;
		game.keyDown(3);
		for (int i = 0; game.currentRoom == room; i++) {
			assertTrue(i < 1500);
			special(i);
		}
	}

	private void special(int frame) {
		// Every 40th frame (0, 40, 80...) rage is refilled and the special thrown with key 11.
		if (frame % 40 == 0) {
			game.rage = game.rageMax;
			game.keyDown(11);
		}
		frames(1);
	}

	private void fightUntil(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 3000);
			// 5 is pressed every other frame to keep attacking.
			game.keyDown(4);
			frames(2);
		}
	}

	private void until(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("state " + game.state, i < 3000);
			frames(1);
		}
	}

	/** Frames; a tip that waits is read and closed with 5, as a player does. */
	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// While loading (state 32) a waiting tip gets no 5.
			if (game.tipShown && GameState.tipWaits(game.tipId) && game.state != 32) {
				game.keyDown(4);
			}
			game.update();
		}
	}
}
