/*
 * Works out which balls burst when the given ball pops, and schedules their explosions and the
 * board follow-up as delayed actions. Both entry points walk outward from the ball wave by wave.
 * Each ball that qualifies goes into visited with its join order and burst time. Every recorded
 * ball is then detached and its explosion queued, play is blocked until the last wave, and match
 * clearing plus a queue refill are queued. The two paths differ in the actor that hosts the
 * actions, in how play is blocked and in the first follow-up step; each returns the sequence
 * length plus a fixed 0.45 s tail.
 */
package com.game.effect.chain;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Pair;
import com.core.util.SoundPlayer;
import com.game.config.GameConfig;
import com.game.ball.Ball;
import com.game.ball.DropStrategy;
import com.game.ball.IndexPredicate;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;

/**
 * Explodes a connected same-color group and schedules anchorless cascades.
 */
public class ClusterPopEffect implements DropStrategy {
    /**
     * Burst times that have already triggered a pop sound. It is static, so every instance of this
     * class shares it, and each call clears it before queuing.
     */
    static Array<Float> playedTimes = new Array<>();
    /**
     * Balls in the current wave of the walk; each call replaces it with the origin's adjacent
     * balls.
     */
    Array<Ball> pending = new Array<>();
    /**
     * Each ball that will burst, mapped to its join order (the origin is 1) and its delay in
     * seconds from the call.
     */
    ObjectMap<Ball, Pair<Integer, Float>> visited = new ObjectMap<>();
    /**
     * Running time of the sequence; after the walk it holds the last wave's delay, and the method
     * adds 0.45 s before returning it.
     */
    float totalTime;

    public ClusterPopEffect() {
    }

    @Override
    public float getSwapDelay(Ball ball) {
        // The origin bursts after the base destroy delay, and each later wave adds the neighbour
        // delay, which is given in milliseconds and scaled to seconds.
        totalTime = GameConfig.getDelayDestroyBallSeconds();
        float startDelay = totalTime;
        float timeElapsed = totalTime;
        pending = GameplayManager.getAdjacentBalls(ball);
        visited.clear();
        visited.put(ball, new Pair<>(1, timeElapsed));

        Array<Ball> neighbours = new Array<>();
        Array<Ball> newNeighbours = new Array<>();
        int counter = 1;

        // Breadth-first walk: each pass handles one wave, collects the neighbours of the balls
        // that joined, and makes them the next wave. With a 0.3 s base and a 50 ms neighbour
        // delay, the origin bursts at 0.30, the first wave at 0.35 and the second at 0.40. A pass
        // in which nothing joins still adds its step before the loop ends.
        while (pending.notEmpty()) {
            totalTime += (GameConfig.getDelayNeighbourDestroy() * 0.001F);
            timeElapsed = totalTime;

            newNeighbours.clear();

            for (Ball b : pending) {

                neighbours.clear();
                // Same-colour partners are looked up only for balls that implement IndexPredicate;
                // other balls can still join through countAdjacent.
                if (b instanceof IndexPredicate)
                    GameplayManager.collectSameColor(b.getColorIndex(), b, neighbours);

                // Only balls with at least two same-colored partners join the cluster
                if (
                        (neighbours.size >= 2 || countAdjacent(b.getColorIndex(), pending)) &&
                                !visited.containsKey(b)
                ) {
                    counter++;

                    visited.put(b, new Pair<>(counter, timeElapsed));

                    // Neighbours in the current wave and the origin are dropped so they are not
                    // queued again; balls from earlier waves are kept out by the visited check.
                    Array<Ball> nbs = GameplayManager.getNeighborBalls(b);

                    nbs.removeAll(pending, true);
                    nbs.removeValue(ball, true);

                    newNeighbours.addAll(nbs);
                }
            }

            newNeighbours.removeAll(pending, true);

            // Copies into pending rather than sharing the array, because newNeighbours is cleared
            // at the top of the next pass.
            pending.clear();
            pending.addAll(newNeighbours);
        }

        // Balls of the same wave share a burst time, so this reset lets each wave play a single
        // sound.
        playedTimes.clear();

        boolean anyDestroyed = false;

        for (ObjectMap.Entry<Ball, Pair<Integer, Float>> ent : visited) {
            final Ball b = ent.key;

            b.detachFromBoard();

            // A detached ball with no parent is put into the board's main group so it stays on
            // stage to play its explosion.
            if (b.getParent() == null) {
                Board.getInstance().mainGroup.addActor(b);
            }
            // Join order picks one of seven pop sounds: the first ball uses pop1, and the ninth is
            // clamped to pop7.
            final int n = MathUtils.clamp(ent.value.getFirst(), 1, 7);
            final float t = ent.value.getSecond();

            Board.getInstance().addAction(Actions.delay(t,
                    Actions.run(() -> {
                        b.explode(true);
                        if (!playedTimes.contains(t, false)) {
                            playedTimes.add(t);
                            SoundPlayer.play("pop" + n + ".mp3", true);
                        }
                    })));

            anyDestroyed = true;
        }

        // Input stays locked until the last wave has burst, which is totalTime before the 0.45 s
        // tail is added.
        Board.inputLocked = true;
        Board.getInstance().addAction(Actions.delay(totalTime,
                Actions.run(() -> Board.inputLocked = false)));

        totalTime += 0.45F;

        if (anyDestroyed) {
            // Two follow-ups run side by side. Match clearing and dropping unanchored rows run at
            // the base destroy delay, when the origin bursts. The queue refill and level-end check
            // run once the last wave has burst.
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

    /**
     * True when at least two balls of the given wave can match the colour index through
     * IndexPredicate; balls that do not implement it are not counted, and an empty wave gives
     * false.
     */
    boolean countAdjacent(int colorIndex, Array<Ball> pending) {
        int count = 0;
        for (int i = 0; i < pending.size; i++) {
            Ball pendingBall = pending.get(i);
            if (pendingBall instanceof IndexPredicate) {
                if (((IndexPredicate) pendingBall).canMatch(colorIndex))
                    count++;
            }
        }
        return count >= 2;
    }

    /**
     * Same walk as getSwapDelay; only the hosting actor, the pause call and the first follow-up
     * differ.
     */
    @Override
    public float getDropDelay(Ball ball) {
        totalTime = GameConfig.getDelayDestroyBallSeconds();
        float startDelay = totalTime;
        float timeElapsed = totalTime;
        pending = GameplayManager.getAdjacentBalls(ball);
        visited.clear();
        visited.put(ball, new Pair<>(1, timeElapsed));

        Array<Ball> neighbours = new Array<>();
        Array<Ball> newNeighbours = new Array<>();
        int counter = 1;

        while (pending.notEmpty()) {
            totalTime += (GameConfig.getDelayNeighbourDestroy() * 0.001F);
            timeElapsed = totalTime;

            newNeighbours.clear();

            for (Ball b : pending) {

                neighbours.clear();
                if (b instanceof IndexPredicate)
                    GameplayManager.collectSameColor(b.getColorIndex(), b, neighbours);

                // Only balls with at least two same-colored partners join the cluster
                if (
                        (neighbours.size >= 2 || countAdjacent(b.getColorIndex(), pending)) &&
                                !visited.containsKey(b)
                ) {
                    counter++;

                    visited.put(b, new Pair<>(counter, timeElapsed));

                    Array<Ball> nbs = GameplayManager.getNeighborBalls(b);

                    nbs.removeAll(pending, true);
                    nbs.removeValue(ball, true);

                    newNeighbours.addAll(nbs);
                }
            }

            newNeighbours.removeAll(pending, true);

            pending.clear();
            pending.addAll(newNeighbours);
        }

        playedTimes.clear();

        boolean anyDestroyed = false;

        for (ObjectMap.Entry<Ball, Pair<Integer, Float>> ent : visited) {
            final Ball b = ent.key;

            b.detachFromBoard();

            if (b.getParent() == null) {
                // Here the orphaned ball goes into the board's current cell instead of the main
                // group.
                GameplayManager.board.getCurrentCell().addActor(b);
            }

            final int n = MathUtils.clamp(ent.value.getFirst(), 1, 7);
            final float t = ent.value.getSecond();

            PlayView.getInstance().addAction(Actions.delay(t,
                    Actions.run(() -> {
                        b.explode(true);
                        if (!playedTimes.contains(t, false)) {
                            playedTimes.add(t);
                            SoundPlayer.play("pop" + n + ".mp3", true);
                        }
                    })));

            anyDestroyed = true;
        }

        // Pauses the board instead of locking input, and resumes it at the last wave's burst time.
        GameplayManager.board.setPaused(true);
        PlayView.getInstance().addAction(Actions.delay(totalTime,
                Actions.run(() -> GameplayManager.board.setPaused(false))));

        totalTime += 0.45F;

        if (anyDestroyed) {
            PlayView.getInstance().addAction(Actions.parallel(
                    Actions.delay(startDelay,
                            Actions.run(() -> {
                                GameplayManager.getInstance().destroyMatches();
                                // When the ball list view holds one entry or none, cell (0, 0) of
                                // the grid is launched right after matches are cleared.
                                if (PlayView.getInstance().getBallListView().size <= 1) {
                                    PlayView.getInstance().getGrid().cellAt(0, 0).launch();
                                }
                            })),
                    Actions.delay(totalTime - 0.45F,
                            Actions.run(() -> {
                                GameplayManager.getInstance().refillQueue();
                                GameplayManager.board.checkLevelEnd();
                            }))
            ));
        }
        return totalTime;
    }
}
