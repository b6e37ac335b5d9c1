/*
 * Bursts every ball connected to the given ball, with no colour check, working outward wave by
 * wave, and schedules the follow-up on the board, which is used as an Actor. Both paths record
 * balls in visited with a join order and a burst time, and queue one explosion per ball with at
 * most one pop sound per distinct time. They pause the board until the last wave and queue match
 * clearing and a refill. Seven or more balls, the origin included, make the mascot play its happy
 * animation. The swap path also detaches and notifies each ball and may call a row drop; the drop
 * path may relaunch cell (0, 0).
 */
package com.game.effect.chain;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Pair;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.game.config.GameConfig;
import com.game.ball.Ball;
import com.game.ball.DropStrategy;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;
import com.game.parrot.MascotActor;

/**
 * Explodes a connected branch of balls.
 */
public class SimplePopEffect implements DropStrategy {
    /**
     * Shared by every instance of this class and cleared on each call, so each burst time gets a
     * single sound.
     */
    static Array<Float> playedTimes = new Array<>();
    Array<Ball> pending = new Array<>();
    /**
     * Each ball to burst, mapped to its join order (the origin is 1) and its delay in seconds.
     */
    ObjectMap<Ball, Pair<Integer, Float>> visited = new ObjectMap<>();
    float totalTime;


    public SimplePopEffect() {
    }

    @Override
    public float getSwapDelay(Ball ball) {
        float destroyDelay = GameConfig.getDelayDestroyBallSeconds();
        // In endless mode the origin bursts at once; otherwise it waits the base destroy delay.
        totalTime = GameplayManager.getInstance().isEndless() ? 0 : destroyDelay;
        float timeElapsed = totalTime;
        pending = GameplayManager.getNeighborBalls(ball);
        visited.clear();
        visited.put(ball, new Pair<>(1, timeElapsed));

        Array<Ball> nbs = new Array<>();
        int counter = 1;
        // One pass per wave; with a 50 ms neighbour delay and three passes, totalTime ends 0.15 s
        // past its start.
        while (pending.notEmpty()) {
            totalTime += (GameConfig.getDelayNeighbourDestroy() * 0.001F);
            timeElapsed = totalTime;

            nbs.clear();

            for (Ball b : pending) {
                // The visited check stops a ball reached by two routes from bursting twice and
                // keeps its first, earliest time.
                if (!visited.containsKey(b)) {
                    counter++;

                    visited.put(b, new Pair<>(counter, timeElapsed));

                    Array<Ball> neighbours = GameplayManager.getNeighborBalls(b);

                    neighbours.removeAll(pending, true);
                    neighbours.removeValue(ball, true);

                    nbs.addAll(neighbours);
                }
            }

            nbs.removeAll(pending, true);

            pending.clear();
            pending.addAll(nbs);
        }

        playedTimes.clear();

        boolean anyDestroyed = false;

        // GameplayManager.board is cast to HudGroup and held as an Actor so it can host the timed
        // actions.
        Actor board = (HudGroup) GameplayManager.board;

        for (ObjectMap.Entry<Ball, Pair<Integer, Float>> ent : visited) {
            final Ball b = ent.key;

            b.detachFromBoard();

            // Only this path notifies each ball's listener, right after detaching it.
            b.notifyListener();

            if (b.getParent() == null) {
                GameplayManager.board.getCurrentCell().addActor(b);
            }

            // Join order 1 to 7 picks pop1 to pop7; the eighth ball onward also uses pop7.
            final int n = MathUtils.clamp(ent.value.getFirst(), 1, 7);
            final float t = ent.value.getSecond();

            board.addAction(Actions.delay(t,
                    Actions.run(() -> {
                        b.explode(true);
                        if (!playedTimes.contains(t, false)) {
                            playedTimes.add(t);
                            SoundPlayer.play("pop" + n + ".mp3", true);
                        }
                    })));

            anyDestroyed = true;
        }

        GameplayManager.board.setPaused(true);
        board.addAction(Actions.delay(totalTime,
                Actions.run(() -> GameplayManager.board.setPaused(false))));

        // The follow-up delays below are computed back from this extended total.
        totalTime += 0.45F;

        if (anyDestroyed) {
            board.addAction(Actions.parallel(
                    Actions.delay(totalTime - destroyDelay - 0.25F,
                            Actions.run(() -> {
                                // Seven or more bursting balls also call animateRowDrop with the
                                // combo push value from GameConfig.
                                if (visited.size >= 7) {
                                    MascotActor.getInstance().playHappy();
                                    GameplayManager.getInstance().animateRowDrop(GameConfig.getPushBoardCombo());
                                }

                                GameplayManager.getInstance().destroyMatches();
                                GameplayManager.getInstance().dropUnanchoredRows();
                            })),
                    Actions.delay(totalTime - 0.45F,
                            Actions.run(() -> {
                                GameplayManager.getInstance().refillQueue();
                            }))
            ));
        }

        return totalTime;
    }

    @Override
    public float getDropDelay(Ball ball) {
        totalTime = GameConfig.getDelayDestroyBallSeconds();
        float startDelay = totalTime;
        float timeElapsed = totalTime;
        pending = GameplayManager.getNeighborBalls(ball);
        visited.clear();
        visited.put(ball, new Pair<>(1, timeElapsed));

        Array<Ball> nbs = new Array<>();
        int counter = 1;
        while (pending.notEmpty()) {
            totalTime += (GameConfig.getDelayNeighbourDestroy() * 0.001F);
            timeElapsed = totalTime;

            nbs.clear();

            for (Ball b : pending) {
                if (!visited.containsKey(b)) {
                    counter++;

                    visited.put(b, new Pair<>(counter, timeElapsed));

                    Array<Ball> neighbours = GameplayManager.getNeighborBalls(b);

                    neighbours.removeAll(pending, true);
                    neighbours.removeValue(ball, true);

                    nbs.addAll(neighbours);
                }
            }

            nbs.removeAll(pending, true);

            pending.clear();
            pending.addAll(nbs);
        }

        playedTimes.clear();

        boolean anyDestroyed = false;

        Actor board = (HudGroup) GameplayManager.board;

        for (ObjectMap.Entry<Ball, Pair<Integer, Float>> ent : visited) {
            final Ball b = ent.key;

            // Unlike the swap path, balls are not detached or reparented here before they explode.
            final int n = MathUtils.clamp(ent.value.getFirst(), 1, 7);
            final float t = ent.value.getSecond();

            board.addAction(Actions.delay(t,
                    Actions.run(() -> {
                        b.explode(true);
                        if (!playedTimes.contains(t, false)) {
                            playedTimes.add(t);
                            SoundPlayer.play("pop" + n + ".mp3", true);
                        }
                    })));

            anyDestroyed = true;
        }

        GameplayManager.board.setPaused(true);
        board.addAction(Actions.delay(totalTime,
                Actions.run(() -> GameplayManager.board.setPaused(false))));

        totalTime += 0.45F;

        if (anyDestroyed) {
            board.addAction(Actions.parallel(
                    Actions.delay(totalTime - startDelay - 0.15F,
                            Actions.run(() -> {
                                // On this path seven or more balls only make the mascot react; no
                                // row drop is called.
                                if (visited.size >= 7) {
                                    MascotActor.getInstance().playHappy();
                                }
                                GameplayManager.getInstance().destroyMatches();
                                // If the ball list view holds one entry or none, cell (0, 0) of
                                // the grid is launched right after matches are cleared.
                                if (PlayView.getInstance().getBallListView().size <= 1) {
                                    PlayView.getInstance().getGrid().cellAt(0, 0).launch();
                                }
                            })),
                    Actions.delay(totalTime - 0.45F,
                            Actions.run(() -> {
                                // Runs when the last wave bursts, the same moment the board is
                                // unpaused.
                                GameplayManager.getInstance().refillQueue();
                                GameplayManager.board.checkLevelEnd();
                            }))
            ));
        }
        return totalTime;
    }
}
