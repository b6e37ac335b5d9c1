/*
 * When a bomb lands, it places itself at the board's current row and column, then explodes each
 * non-null ball in the shared BoardActor.bombTargets list, using the chaining explode() for
 * ExplodeBall targets and explode(true) for the rest. It then plays sounds and an enlarged blast
 * animation, and 0.3 seconds later removes itself, destroys matches and re-enables input. Both
 * board hooks follow this sequence, except that the exit path schedules on PlayView and does not
 * drop unanchored rows.
 */
package com.game.ball;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.game.actor.BoardActor;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;

/**
 * Represents a bomb ball.
 * When it lands, it explodes every targeted ball, chain-triggering explode balls among them.
 */
public class BombBall extends Ball {

    @Override
    public void setMarked(boolean mark) {
        super.setMarked(mark);
    }

    /**
     * Initializes the bomb with a random state time offset.
     */
    @Override
    public void init() {
        super.init();
        // A random offset between 0 and 100 starts each bomb's animation at a different point.
        stateTime = MathUtils.random(0f, 100f);
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
        BoardActor.currentRow.placePiece(this, BoardActor.currentCol);

        // Cleared before the targets are processed, so it starts empty for this blast.
        pendingBalls.clear();
        for (Ball ball : BoardActor.bombTargets) {
            if (ball == null) continue;
            activateChildren(ball);
            if (ball instanceof ExplodeBall) {
                ((ExplodeBall) ball).explode();
            } else {
                ball.explode(true);
            }
        }

        SoundPlayer.play("item_bomb.mp3");
        playAnimationWithDuration("explore_eff", false, 0.1f);
        setOrigin(Align.center);
        setScale(2f);

        addAction(Actions.delay(0.1f, Actions.run(() -> {
            SoundPlayer.play("bubble_bomb.mp3");
        })));

        // The 0.3 s delay lets the blast animation and the 0.1 s follow-up sound play before the
        // bomb is removed and input comes back.
        Board.getInstance().addAction(Actions.delay(0.3f,
                Actions.run(() -> {
                    explode(false);
                    gameplayManager.destroyMatches();
                    gameplayManager.dropUnanchoredRows();
                    Board.getInstance().checkLevelEnd();
                    GameplayManager.setInputEnabled(true);
                })));
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {
        pendingBalls.clear();
        for (Ball ball : BoardActor.bombTargets) {
            if (ball == null) continue;
            activateChildren(ball);
            if (ball instanceof ExplodeBall) {
                ((ExplodeBall) ball).explode();
            } else {
                ball.explode(true);
            }
        }

        SoundPlayer.play("item_bomb.mp3");
        playAnimationWithDuration("explore_eff", false, 0.1f);
        setOrigin(Align.center);
        setScale(2f);

        addAction(Actions.delay(0.1f, Actions.run(() -> {
            SoundPlayer.play("bubble_bomb.mp3");
        })));

        // Scheduled on PlayView rather than Board, and unlike the enter path it drops no
        // unanchored rows.
        PlayView.getInstance().addAction(Actions.delay(0.3f,
                Actions.run(() -> {
                    explode(false);
                    gameplayManager.destroyMatches();
                    GameplayManager.board.checkLevelEnd();
                    GameplayManager.setInputEnabled(true);
                })));
    }
}
