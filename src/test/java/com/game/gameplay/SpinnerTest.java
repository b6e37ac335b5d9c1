/*
 * Plays level 4 through PlayHarness and the static GameplayManager, PlayView and BoardActor state,
 * so each step acts on the board the last one left. A flat first aim leg must shoot nothing. After
 * that, each shot is recoloured to the lowest ball's colour, aimed at it and given five seconds to
 * land, pop and spin the grid. The last shot comes after every ball but the dino has been
 * recoloured, and it wins.
 */
package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.ball.Ball;
import com.game.ball.DinoBall;
import com.game.geometry.Segment;

import org.junit.Test;

/** Level 4, the spinner: shots land on the hex board and spin it; clearing around the dino rescues it and wins. */
public class SpinnerTest {

    @Test
    public void shotsLandPopAndSpinTheBoardAndTheFreedDinoWins() {
        PlayHarness.startLevel(4);
        PlayView view = PlayView.getInstance();
        assertSame(view, GameplayManager.board);
        assertTrue(view.getGrid().cellAt(0, 0) instanceof DinoBall);

        // a let-go whose first leg does not rise shoots nothing, and the ball stays next in the queue
        Ball front = GameplayManager.ballQueue.first();
        BoardActor.getInstance().aimAt(lowest(view).getCenter(), false);
        Segment first = BoardActor.getInstance().aimSegments.first();
        // Setting the first leg's end to its start height makes the leg flat, which
        // shootSpinnerBall must refuse.
        first.end = new Vector2(first.end.x, first.start.y);
        GameplayManager.getInstance().shootSpinnerBall();
        assertSame(front, GameplayManager.ballQueue.first());

        int balls = view.getBallList().size;
        shootSameColourAs(lowest(view));
        // The shot joins the list before three balls leave it, so 20 balls become 21, then 18: a
        // drop of two.
        assertTrue("three or more popped", balls - view.getBallList().size >= 2);
        assertNotEquals("the hit spins the board", 0f, view.getGrid().getRotation(), 0.01f);
        // Filling from the dino's cell (0, 0) must count each listed ball exactly once.
        assertEquals("the hang check meets each ball once", view.getBallList().size, view.getGrid().floodFill(0, 0).size);
        assertEquals(34, PlayHarness.movesLeft());

        for (Ball ball : view.getBallList()) {
            if (!(ball instanceof DinoBall)) {
                ball.setColorType(1);
            }
        }
        shootSameColourAs(lowest(view));
        assertEquals(1, GameApplication.getSession().playData.mission_progress);
        assertEquals(GameplayManager.GameStage.END, GameplayManager.getInstance().getStage());
        assertEquals(5, GameplayManager.currentLevel);
    }

    private static void shootSameColourAs(Ball target) {
        GameplayManager.ballQueue.first().setColorType(target.getColorIndex());
        BoardActor.getInstance().aimAt(target.getCenter(), false);
        GameplayManager.getInstance().shootSpinnerBall();
        PlayHarness.run(5f);
    }

    /**
     * Ties keep the first ball found; an empty list returns null.
     */
    private static Ball lowest(PlayView view) {
        Ball low = null;
        for (Ball ball : view.getBallList()) {
            if (low == null || ball.getCenter().y < low.getCenter().y) {
                low = ball;
            }
        }
        return low;
    }
}
