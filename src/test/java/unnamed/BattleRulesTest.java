package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The battle's rules: damage, levelling up to the cap, opening the next chapter. */
public class BattleRulesTest {

	@Test
	public void damageIsAttackAgainstHalfTheDefenceAtLeastOneAndCriticalDoubles() {
		// 30 - 10/2 = 25; critical doubles to 50; 5 - 40/2 is negative, so 1.
		assertEquals(25, GameState.damage(30, 10, false));
		assertEquals(50, GameState.damage(30, 10, true));
		assertEquals(1, GameState.damage(5, 40, false));
	}

	@Test
	public void experiencePastTheSpanRaisesTheLevelUntilTheCap() {
		GameState game = new GameState(null, 320, 240);
		int attack = game.attack;
		// levelStats has four entries per level: 0, 4, 8 raise attack and 3, 7, 11 are the spans.
		int span = GameData.levelStats[3];
		assertEquals(span, game.levelExpSpan);
		// Two spans and a bit: two levels, the stats of row 2, the rest kept toward the next.
		game.gainExp(span + GameData.levelStats[7] + 5);
		assertEquals(2, game.level);
		assertEquals(5, game.totalExp - game.levelStartExp);
		assertEquals(GameData.levelStats[11], game.levelExpSpan);
		assertEquals(attack + GameData.levelStats[8] - GameData.levelStats[0], game.attack);
		// Tip 13 reports the level up.
		assertEquals(13, game.tipId);
		// At the cap the level stays and the experience stops at the span's end.
		game.tipShown = false;
		// With the level already at 2 the cap of 3 is reached, so no further level is gained.
		game.levelCap = 3;
		game.gainExp(100000);
		assertEquals(2, game.level);
		assertEquals(game.levelExpSpan, game.totalExp - game.levelStartExp);
		assertEquals(100, game.tipId);
	}

	@Test
	public void winningOpensTheNextChapterOnceAndNoneAfterTheTenth() {
		int[] scores = { 1200, -1, -1, -1, -1, -1, -1, -1, -1, 3000 };
		// Chapter 1's -1 (locked) becomes 0; a second call finds it open and changes nothing.
		assertTrue(GameState.unlockNext(scores, 0));
		assertArrayEquals(new int[] { 1200, 0, -1, -1, -1, -1, -1, -1, -1, 3000 }, scores);
		assertFalse(GameState.unlockNext(scores, 0));
		// Chapter 9 is the last, so there is no next one.
		assertFalse(GameState.unlockNext(scores, 9));
	}
}
