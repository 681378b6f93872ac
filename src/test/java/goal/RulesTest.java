/*
 * Checks the game's rules through whole matches and the ranking store. These are when a shot
 * scores or is saved, that a match lasts five rounds, where a new score is placed, and how records
 * that cannot be read are handled. Each case in the first test opens a fresh match and leaves it
 * again.
 */
package goal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The rules that the jobs rest on: scoring, the length of a match and the ranking.
 */
public class RulesTest extends GameTestCase {

	@Test
	public void shotMissesOnKeeperSideOrOutsideStrength10To40() throws Exception {
		// There are three cases: at the keeper with strength 25, away from him with 5, and away
		// from him with 45. Each one must leave playerScore at 0.
		boolean[] keeperSide = { true, false, false };
		int[] strength = { 25, 5, 45 };
		for (int i = 0; i < strength.length; i++) {
			GoalCanvas game = startMatch();
			shoot(game, keeperSide[i], strength[i]);
			assertEquals(GoalCanvas.STATE_GOAL_RESULT, getInt(game, "state"));
			assertEquals("strength " + strength[i], 0, getInt(game, "playerScore"));
			leaveMatch();
		}
	}

	@Test
	public void computerShotIsSavedByKeeperFrozenOnItsSide() throws Exception {
		GoalCanvas game = startMatch();
		shoot(game, true, 25);
		// With true, defend waits until cpuDirection equals SEEDED_SIDE, so the keeper is frozen
		// on the shot's side.
		defend(game, true);
		assertEquals(GoalCanvas.STATE_GOAL_RESULT, getInt(game, "state"));
		assertEquals(0, getInt(game, "opponentScore"));
	}

	@Test
	public void matchEndsAfterFiveRoundsNotFour() throws Exception {
		GoalCanvas game = startMatch();
		// Every shot is saved, so the score is 0–0. Each round must begin at direction select, and
		// only after the fifth is the match over.
		for (int round = 1; round <= 5; round++) {
			assertEquals("round " + round, GoalCanvas.STATE_DIRECTION_SELECT,
					getInt(game, "state"));
			shoot(game, true, 25);
			defend(game, true);
			press(SELECT);
		}
		assertEquals(GoalCanvas.STATE_MATCH_OVER, getInt(game, "state"));
	}

	@Test
	public void rankingKeepsEqualOlderAheadDropsFifthAndReadsBackInMenu() throws Exception {
		// A level-1 score is placed after the stored 2, because the older equal score stays ahead.
		// It lands at index 3 and pushes the last 1 out.
		writeRanking(new long[] { 4, 3, 2, 1, 1 });
		GoalCanvas game = startMatch();
		set(game, "level", new Integer(1));
		game.updateHighScores();
		long[] expected = { 4, 3, 2, 2, 1 };
		assertArrayEquals(expected, GoalCanvas.topScores);
		assertEquals(3, getInt(game, "topScoreIndex"));
		// Reading the store back must give the same five scores.
		game.loadHighScores();
		assertArrayEquals(expected, GoalCanvas.topScores);
		leaveMatch();
		// leaveMatch returns to item 0, so one DOWN reaches the ranking.
		press(DOWN);
		press(SELECT);
		assertArrayEquals(expected, ((MainMenuCanvas) current()).scores);
	}

	@Test
	public void unreadableRecordLeavesItAndLaterScoresZero() throws Exception {
		// The store holds 3, then a 17-byte record, then a valid 16-byte record holding 2. Since
		// the expected result is {3, 0, 0, 0, 0}, the bad record and every record after it read as
		// zero.
		writeRanking(new long[] { 3 });
		RecordStore store = RecordStore.openRecordStore("GoalTop5", true);
		store.addRecord(new byte[17], 0, 17);
		store.addRecord(new byte[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, 0, 16);
		store.closeRecordStore();
		press(DOWN);
		press(SELECT);
		assertArrayEquals(new long[] { 3, 0, 0, 0, 0 }, ((MainMenuCanvas) current()).scores);
	}
}
