/*
 * Drives whole matches through key presses and reads or sets GoalCanvas fields by reflection,
 * checking the state, the scores, the level and the ranking after each step. Each test starts at
 * the main menu and opens a match with startMatch. shoot and defend reseed the canvas's Random, so
 * the keeper's side and the computer's side are known in advance. playLastRound sets roundsPlayed
 * to 4, so one shot and one defence finish the match.
 */
package goal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A match: the shot, the defending turn, its ends, pause and the exit prompt.
 */
public class MatchTest extends GameTestCase {

	@Test
	public void shotAimsWrapsAndScoresPastTheKeeper() throws Exception {
		GoalCanvas game = startMatch();
		assertEquals(GoalCanvas.STATE_DIRECTION_SELECT, getInt(game, "state"));
		// Aiming is expected to wrap over three sides: LEFT from 0 gives 2, and RIGHT from 2 gives
		// 0 again.
		press(LEFT);
		assertEquals(2, getInt(game, "playerDirection"));
		press(RIGHT);
		assertEquals(0, getInt(game, "playerDirection"));
		// The aim is back at 0 here, which shoot needs because it counts its RIGHT presses from
		// side 0. Passing false aims one side right of the keeper.
		shoot(game, false, 40);
		assertEquals(GoalCanvas.STATE_GOAL_RESULT, getInt(game, "state"));
		assertEquals(1, getInt(game, "playerScore"));
	}

	@Test
	public void computerScoresWhenKeeperIsFrozenElsewhere() throws Exception {
		GoalCanvas game = startMatch();
		shoot(game, true, 25);
		// With false, defend waits until cpuDirection differs from SEEDED_SIDE and then freezes
		// the keeper.
		defend(game, false);
		assertEquals(GoalCanvas.STATE_GOAL_RESULT, getInt(game, "state"));
		assertEquals(1, getInt(game, "opponentScore"));
	}

	/** plays the fifth round of the match with the given goals for each side */
	private void playLastRound(GoalCanvas game, boolean playerScores, boolean computerScores)
			throws Exception {
		set(game, "roundsPlayed", new Integer(4));
		// Passing !playerScores aims at the keeper when the player should miss, and away from him
		// when he should score.
		shoot(game, !playerScores, 25);
		defend(game, !computerScores);
		// This SELECT leaves the computer's result, and the fifth round is expected to end the
		// match.
		press(SELECT);
		assertEquals(GoalCanvas.STATE_MATCH_OVER, getInt(game, "state"));
		press(SELECT);
	}

	@Test
	public void winMovesUpADrawReplaysALossReturnsToMenu() throws Exception {
		GoalCanvas game = startMatch();
		// A 1–0 win should bring back the title at level 1. A 0–0 draw should replay that level,
		// and a 0–1 loss should return to the menu.
		playLastRound(game, true, false);
		assertEquals(GoalCanvas.STATE_TITLE, getInt(game, "state"));
		assertEquals(1, getInt(game, "level"));
		press(SELECT);
		playLastRound(game, false, false);
		assertEquals(GoalCanvas.STATE_TITLE, getInt(game, "state"));
		assertEquals(1, getInt(game, "level"));
		press(SELECT);
		playLastRound(game, false, true);
		waitForScreen(MainMenuCanvas.class);
	}

	@Test
	public void lostMatchEntersRankingOnceHoweverOftenPainted() throws Exception {
		// The loop pairs SOFT1 presses with repaints three times. A second entry would give {3, 1,
		// 1, 0, 0}, so the expected {3, 1, 0, 0, 0} proves the score was stored only once.
		writeRanking(new long[] { 3 });
		GoalCanvas game = startMatch();
		set(game, "roundsPlayed", new Integer(4));
		shoot(game, true, 25);
		defend(game, false);
		press(SELECT);
		for (int i = 0; i < 3; i++) {
			press(SOFT1);
			press(SOFT1);
			game.repaint();
			game.serviceRepaints();
		}
		assertEquals(GoalCanvas.STATE_MATCH_OVER, getInt(game, "state"));
		game.loadHighScores();
		assertArrayEquals(new long[] { 3, 1, 0, 0, 0 }, GoalCanvas.topScores);
		assertEquals(1, getInt(game, "topScoreIndex"));
	}

	@Test
	public void pauseStopsAndResumeRestartsTheMeter() throws Exception {
		GoalCanvas game = startMatch();
		press(SELECT);
		waitFor(game, "strength", 10);
		press(SOFT1);
		assertEquals(GoalCanvas.STATE_PAUSED, getInt(game, "state"));
		// The two reads 400 ms apart must match while paused.
		Thread.sleep(400);
		int paused = getInt(game, "strength");
		Thread.sleep(400);
		assertEquals(paused, getInt(game, "strength"));
		press(SOFT1);
		// After the resume the meter must move on by one step of 5.
		waitFor(game, "strength", paused + 5);
	}

	@Test
	public void exitPromptCancelsBackToMatchOrConfirmsToMenu() throws Exception {
		GoalCanvas game = startMatch();
		press(SELECT);
		press(SOFT2);
		assertEquals(GoalCanvas.STATE_EXIT_CONFIRM, getInt(game, "state"));
		// LEFT and then RIGHT move the prompt's choice away and back, so SELECT cancels.
		press(LEFT);
		press(RIGHT);
		press(SELECT);
		assertEquals(GoalCanvas.STATE_POWER_METER, getInt(game, "state"));
		int strength = getInt(game, "strength");
		// At 50 the meter is expected to turn and step down to 45. Below that it steps up by 5.
		waitFor(game, "strength", strength == 50 ? 45 : strength + 5);
		leaveMatch();
	}
}
