/*
 * A bomb ball that clears its neighbours in a chain. explode() marks it exploded, schedules its
 * own removal after its delay, and schedules each occupied neighbour 0.005 s after the one before.
 * Neighbouring ExplodeBalls are given the delay and exploded in turn. The returned value estimates
 * the chain's length using chainDelay. reset() clears the flag, delay and scale for pooled reuse.
 */
package com.game.ball;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.core.util.SoundPlayer;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;
import com.game.geometry.GridPosition;

public class ExplodeBall extends Ball implements IndexPredicate {

    boolean exploded = false;

    private float delay = 0;

    @Override
    protected void drawRegion(Batch batch, TextureRegion region, float x, float y, float width, float height) {
        // Draws the region 2 units below the actor's position.
        super.drawRegion(batch, region, x, y - 2, width, height);
    }

    /**
     * Walks the neighbours recursively, adding 0.005 for each occupied cell and descending into
     * each ExplodeBall not yet in chain, which prevents revisits. Example: from 0, three occupied
     * non-bomb neighbours give 0.015.
     */
    private float chainDelay(Array<GridPosition> neighbors, Array<Ball> chain, float timer) {
        for (GridPosition pos : neighbors) {
            Ball ball = GameplayManager.board.getBall(pos.row, pos.col);
            if (ball == null || ball instanceof IdleBall) continue;

            timer += 0.005f;

            if (!chain.contains(ball, true) && ball instanceof ExplodeBall && ball != this) {
                chain.add(ball);
                timer = chainDelay(GameplayManager.getAdjacentCells(new GridPosition(ball.getSlot(), ball.getRow())), chain, timer);
            }
        }
        return timer;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public float explode() {
        // A second call does not spread again; it just explodes this ball and returns the stored
        // delay.
        if (exploded) {
            explode(false);
            return delay;
        }

        playAnimationWithDuration("explore_eff", false, 0.15f);
        setScale(0.6f);

        boolean usingSpinner = GameApplication.getSession().playData.spinner;
        // A ball with no parent returns before exploded is set or anything spreads.
        if (getParent() == null) return delay;
        SoundPlayer.play("item_bomb.mp3");
        exploded = true;
        int startColumn = usingSpinner ? gridPos[0] : getSlot();
        int startRow = usingSpinner ? gridPos[1] : getRow();
        Array<GridPosition> neighbors = GameplayManager.getAdjacentCells(new GridPosition(startColumn, startRow));

        addAction(Actions.delay(delay, Actions.run(() -> explode(false))));

        for (GridPosition pos : neighbors) {
            if (GameplayManager.board instanceof PlayView && pos.col == 0 && pos.row == 0) {
                continue;
            }
            Ball neighbor = GameplayManager.board.getBall(pos.row, pos.col);

            if (neighbor == null || neighbor instanceof IdleBall || neighbor == this) continue;

            // The scheduling delay grows per neighbour, but the value passed to a chained
            // ExplodeBall through setDelay is read from the field when the action runs.
            delay += 0.005f;
            neighbor.addAction(Actions.delay(delay, Actions.run(() -> {
                if (neighbor instanceof ExplodeBall) {
                    ((ExplodeBall) neighbor).setDelay(delay);
                    ((ExplodeBall) neighbor).explode();
                } else {
                    neighbor.explode(true);
                }
            })));
        }

        // The extra 0.15 equals the explosion animation duration set above.
        return chainDelay(neighbors, new Array<>(), delay) + 0.15f;
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {

    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {

    }

    @Override
    public void init() {
        super.init();
        stateTime = MathUtils.random(0f, 100f);
    }


    @Override
    public void reset() {
        super.reset();
        exploded = false;
        delay = 0;
        setScale(1f);
    }


    @Override
    public boolean canMatch(int colorIndex) {
        return false;
    }
}
