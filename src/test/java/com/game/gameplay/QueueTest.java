package com.game.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.ball.Ball;

import org.junit.Test;

/** The shot queue: a swap exchanges the next two balls; after a shot it is topped up with colours still on the board. */
public class QueueTest {

    /**
     * Level 2's queue holds at least two balls, so first and last are the two that swap.
     */
    @Test
    public void swapExchangesBallsAndShotsRefillWithBoardColours() {
        PlayHarness.startLevel(2);
        Ball front = GameplayManager.ballQueue.first();
        Ball next = GameplayManager.ballQueue.last();
        GameplayManager.getInstance().swapBalls();
        // The queue order is read only after a second of play has run.
        PlayHarness.run(1f);
        assertSame(next, GameplayManager.ballQueue.first());
        assertSame(front, GameplayManager.ballQueue.last());

        PlayHarness.shootAt(Board.getInstance().rows.get(0).pieces[5].getCenter());
        // The shot takes the front ball, so a full queue afterwards means it was refilled.
        assertEquals(GameplayManager.queueCapacity, GameplayManager.ballQueue.size);
        for (Ball ball : GameplayManager.ballQueue) {
            assertTrue(GameplayManager.getInstance().getAvailableColors().contains(ball.getColorIndex(), true));
        }
    }
}
