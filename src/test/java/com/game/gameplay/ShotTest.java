package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.game.actor.BoardActor;
import com.game.ball.Ball;
import com.game.geometry.Segment;

import org.junit.Test;

/** Level 1: aim, shoot, snap to the grid, pop three of a colour, drop what no longer hangs, count moves. */
public class ShotTest {

    @Test
    public void shotBouncesSnapsPopsAndDropsWhatNoLongerHangs() {
        PlayHarness.startLevel(1);
        Board board = Board.getInstance();

        // bottom row: 3 3 1 1 1 2 ...; the two 3s hang only from the two balls above them, made 1s here
        Ball[] bottom = board.rows.get(0).pieces.clone();
        board.rows.get(1).pieces[0].setColorType(1);
        board.rows.get(1).pieces[1].setColorType(1);

        BoardActor.getInstance().aimAt(new Vector2(0, 700), false);
        assertTrue("aiming at the wall bounces", BoardActor.getInstance().aimSegments.size >= 2);

        // a let-go whose first leg does not rise shoots nothing, and the ball stays next in the queue
        Ball front = GameplayManager.ballQueue.first();
        Segment first = BoardActor.getInstance().aimSegments.first();
        // Setting the end to the start's height makes the first leg flat, so it does not rise.
        first.end = new Vector2(first.end.x, first.start.y);
        GameplayManager.getInstance().shootBall();
        assertSame(front, GameplayManager.ballQueue.first());

        // Made a 1, it lands by bottom[3] and joins the 1s at slots 2 to 4 in a pop.
        GameplayManager.ballQueue.first().setColorType(1);
        PlayHarness.shootAt(bottom[3].getCenter());
        assertFalse("the group of 1s popped", PlayHarness.onBoard(bottom[3]));
        assertFalse("what it held fell", PlayHarness.onBoard(bottom[0]));
        assertFalse(PlayHarness.onBoard(bottom[1]));
        assertTrue(PlayHarness.onBoard(bottom[9]));
        assertTrue(GameplayManager.score > 0);
        // Only the real shot counts: level 1 starts with 30 moves, so 30 - 1 = 29.
        assertEquals(29, PlayHarness.movesLeft());

        // a ball that matches nothing stays in the grid cell it snapped to
        int balls = PlayHarness.ballsOnBoard();
        Ball shot = GameplayManager.ballQueue.first();
        shot.setColorType(1);
        PlayHarness.shootAt(bottom[9].getCenter());
        // Nothing popped, so the count grows by the shot alone.
        assertEquals(balls + 1, PlayHarness.ballsOnBoard());
        assertTrue(PlayHarness.onBoard(shot));
        assertEquals(28, PlayHarness.movesLeft());
    }
}
