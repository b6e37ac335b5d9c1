/*
 * Bursts every ball in the given ball's row, working outward from its left and right sides, and
 * schedules the board follow-up. Each side is scanned separately. A ball's delay grows by one
 * row-destroy step for each ball already found on that side, so empty slots add no delay. The
 * balls are detached, moved into the board's main group if left without a parent, and exploded on
 * schedule while input is locked; dropping triggers nothing.
 */
package com.game.effect.chain;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Pair;
import com.game.config.GameConfig;
import com.game.ball.Ball;
import com.game.ball.DropStrategy;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.popup.Popup;

public class ColumnPopEffect implements DropStrategy {
    /**
     * Shared by every instance of this class and cleared on each call.
     */
    static Array<Float> playedTimes = new Array<>();
    /**
     * Each ball to burst, mapped to its order on its side and its delay in seconds; the given ball
     * itself is never added.
     */
    ObjectMap<Ball, Pair<Integer, Float>> visited = new ObjectMap<>();
    float totalTime;

    public ColumnPopEffect() {
    }

    @Override
    public float getSwapDelay(Ball ball) {
        totalTime = GameConfig.getDelayDestroyBallSeconds();
        float startDelay = totalTime;

        int slot1 = ball.getSlot() - 1;
        int slot2 = ball.getSlot() + 1;
        int row = ball.getRow();

        visited.clear();

        int counter1 = 1;
        int counter2 = 1;
        float timeElapsed1 = 0;
        float timeElapsed2 = 0;
        // leftSlot and rightSlot count found balls, not slots: each moves one step only when a
        // ball is found.
        int leftSlot = slot1;
        int rightSlot = slot2;

        while (slot1 >= 0) {
            Ball rowBall = Board.getInstance().getBall(row, slot1--);
            if (rowBall != null) {

                // The first ball found on the left gets step 0 and bursts at once. With a 100 ms
                // row delay the next ones burst at 0.1 s and 0.2 s, even if empty slots lie
                // between them.
                float timeStep = Math.abs(ball.getSlot() - 1 - leftSlot);
                timeElapsed1 = (GameConfig.getDelayRowDestroy() * 0.001F) * timeStep;

                counter1++;

                visited.put(rowBall, new Pair<>(counter1, timeElapsed1));

                leftSlot--;
            }
        }


        while (slot2 <= ball.board.pieces.length) {
            Ball rowBall = Board.getInstance().getBall(row, slot2++);
            if (rowBall != null) {

                float timeStep = Math.abs(ball.getSlot() + 1 - rightSlot);
                timeElapsed2 = (GameConfig.getDelayRowDestroy() * 0.001F) * timeStep;

                counter2++;
                visited.put(rowBall, new Pair<>(counter2, timeElapsed2));

                rightSlot++;
            }
        }

        // The length is the last left delay plus the last right delay; with three balls on each
        // side and 100 ms steps that is 0.2 + 0.2 = 0.4 s.
        totalTime = timeElapsed1 + timeElapsed2;

        playedTimes.clear();

        boolean anyDestroyed = false;

        for (ObjectMap.Entry<Ball, Pair<Integer, Float>> ent : visited) {
            final Ball b = ent.key;

            b.detachFromBoard();

            if (b.getParent() == null) {
                // The stage position is read before the ball joins the main group and is applied
                // afterwards, so those coordinates carry over to its new parent.
                Vector2 position = Popup.getStagePosition(b, Align.bottomLeft);
                Board.getInstance().mainGroup.addActor(b);

                b.setPosition(position.x, position.y);
            }

            final float t = ent.value.getSecond();

            Board.getInstance().addAction(Actions.delay(t,
                    Actions.run(() -> {
                        b.explode(true);
                        if (!playedTimes.contains(t, false)) {
                            playedTimes.add(t);
                        }
                    })));

            anyDestroyed = true;
        }

        Board.inputLocked = true;
        Board.getInstance().addAction(Actions.delay(totalTime,
                Actions.run(() -> Board.inputLocked = false)));

        totalTime += 0.45F;

        // Clears matches and drops unanchored rows at the base destroy delay, then refills and
        // checks for level end once the row's delays have run.
        if (anyDestroyed) {
            Board.getInstance().addAction(Actions.parallel(
                    Actions.delay(startDelay,
                            Actions.run(() -> {
                                GameplayManager.getInstance().destroyMatches();
                                GameplayManager.getInstance().dropUnanchoredRows();
                            })),
                    Actions.delay(totalTime - 0.45F,
                            Actions.run(() -> {
                                GameplayManager.getInstance().refillQueue();
                                Board.getInstance().checkLevelEnd();
                            }))
            ));
        }

        return totalTime;
    }

    @Override
    public float getDropDelay(Ball ball) {

        // Dropping a ball with this effect schedules nothing and takes no time.
        return 0;
    }
}
