/*
 * A wildcard ball that, on landing, gathers itself plus every same-color group of three or more
 * next to any matchable neighbour. It activates them, adds the burst size to the score, and
 * triggers a nearby bomb and line-row ball after the configured destroy delay. onBoardEnter also
 * places the ball at the current cell and explodes linked balls, then checks for level end after
 * the strategy's swap delay on Board. onBoardExit waits the drop delay on PlayView instead.
 * Because canMatch accepts every color, it can join any group.
 */
package com.game.ball;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.core.util.SoundPlayer;
import com.game.actor.BoardActor;
import com.game.effect.chain.ClusterPopEffect;
import com.game.config.GameConfig;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;

public class ColorBall extends Ball implements IndexPredicate {

    /**
     * Supplies the delays before the level-end check; the constructor sets it to a
     * ClusterPopEffect.
     */
    public DropStrategy delayStrategy;

    public ColorBall() {
        this.delayStrategy = new ClusterPopEffect();
    }

    @Override
    public void init() {
        super.init();
    }


    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
        BoardActor.currentRow.placePiece(this, BoardActor.currentCol);
        // An ObjectSet merges balls shared by overlapping groups, so the score counts each ball
        // once.
        ObjectSet<Ball> burst = new ObjectSet<>();
        Array<Ball> around = GameplayManager.getAdjacentBalls(this);
        Array<Ball> dinos = getLinkedBalls();
        Array<Ball> clusterBuffer = new Array<>();

        burst.add(this);

        for (Ball neighbor : around) {
            clusterBuffer.clear();
            // Only neighbours implementing IndexPredicate are searched; for any other neighbour
            // the buffer stays empty and adds nothing.
            if (neighbor instanceof IndexPredicate) {
                GameplayManager.collectSameColor(neighbor.getColorIndex(), this, clusterBuffer);
            }
            // Example: a collected group of 2 balls is ignored, while a group of 3 or more is
            // added whole.
            if (clusterBuffer.size >= 3) {
                burst.addAll(clusterBuffer);
            }
        }

        float delay = GameConfig.getDelayDestroyBallSeconds();
        pendingBalls.clear();
        System.out.println("match size: " + burst.size);

        for (Ball ball : burst) {
            activateChildren(ball);
        }

        for (Ball ball : dinos) {
            activateChildren(ball);
            ball.explode(false);
        }

        // The cast expects findBombNeighbor to return an ExplodeBall or null.
        ExplodeBall bombBall = (ExplodeBall) findBombNeighbor();
        Ball lineRowBall = findNeighborQ();

        if (bombBall != null) {
            bombBall.addAction(Actions.delay(delay, Actions.run(() -> {
                bombBall.explode();
            })));
        }
        if (lineRowBall != null) {
            lineRowBall.addAction(Actions.delay(GameConfig.getDelayDestroyBallSeconds(), Actions.run(() -> {
                lineRowBall.explode(false);
            })));
        }
        pushNeighborsOut(this);
        launchTowardAim();
        gameplayManager.addScore(burst.size);

        // Input stays disabled until this delayed action re-enables it.
        float scoreDelay = delayStrategy.getSwapDelay(this);
        Board.getInstance().addAction(Actions.delay(scoreDelay, Actions.run(() -> {
            Board.getInstance().checkLevelEnd();
            GameplayManager.setInputEnabled(true);
        })));
        SoundPlayer.play("bubble_bounce.mp3");
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {
        ObjectSet<Ball> burst = new ObjectSet<>();
        Array<Ball> around = GameplayManager.getAdjacentBalls(this);
        Array<Ball> clusterBuffer = new Array<>();

        burst.add(this);

        for (Ball neighbor : around) {
            clusterBuffer.clear();
            if (neighbor instanceof IndexPredicate) {
                GameplayManager.collectSameColor(neighbor.getColorIndex(), this, clusterBuffer);
            }
            if (clusterBuffer.size >= 3) {
                burst.addAll(clusterBuffer);
            }
        }

        float delay = GameConfig.getDelayDestroyBallSeconds();
        pendingBalls.clear();
        System.out.println("match size: " + burst.size);

        for (Ball ball : burst) {
            activateChildren(ball);
        }

        ExplodeBall bombBall = (ExplodeBall) findBombNeighbor();
        Ball lineRowBall = findNeighborQ();

        if (bombBall != null) {
            bombBall.addAction(Actions.delay(delay, Actions.run(() -> {
                bombBall.explode();
            })));
        }
        if (lineRowBall != null) {
            lineRowBall.addAction(Actions.delay(GameConfig.getDelayDestroyBallSeconds(), Actions.run(() -> {
                lineRowBall.explode(false);
            })));
        }
        pushNeighborsOut(this);
        launchTowardAim();
        gameplayManager.addScore(burst.size);

        // The exit path waits for the drop delay rather than the swap delay, and schedules on
        // PlayView.
        float dropDelay = delayStrategy.getDropDelay(this);
        PlayView.getInstance().addAction(Actions.delay(dropDelay, Actions.run(() -> {
            GameplayManager.board.checkLevelEnd();
            GameplayManager.setInputEnabled(true);
        })));
        SoundPlayer.play("bubble_bounce.mp3");
    }

    @Override
    public boolean canMatch(int colorIndex) {
        return true;
    }
}
