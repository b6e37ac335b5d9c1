/*
 * Gives the two per-ball delays, in seconds, that BubbleBall waits before its follow-up actions.
 */
package com.game.ball;

public interface DropStrategy {
    float getSwapDelay(Ball ball);
    float getDropDelay(Ball ball);
}
