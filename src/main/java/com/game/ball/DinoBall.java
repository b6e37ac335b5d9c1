package com.game.ball;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.Layer;
import com.core.util.Pair;
import com.core.util.SoundPlayer;
import com.game.GameApplication;
import com.game.parrot.BoosterPanel;
import com.game.config.GameConfig;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.popup.Popup;

import engine.scene.actions.custom.CurveActions;
import engine.scene.effect.particle.EffectFactory;

/**
 * Represents a "dinosaur ball" in the game.
 * Plays a crying animation, and when it explodes, it celebrates (happy animation),
 * flies to the target (mission UI) and shrinks; once the mission is complete,
 * it triggers flood-fill pops of the board.
 */
public class DinoBall extends AnimatedBall implements IndexPredicate {

    /**
     * Static scratch state shared by every DinoBall; popConnected clears it at the start of each
     * call.
     */
    private final static Array<Float> playedSoundTimes = new Array<>();
    private static final ObjectMap<Ball, Pair<Integer, Float>> poppedBalls = new ObjectMap<>();
    private static final Array<Ball> floodQueue = new Array<>();

    /**
     * Pops every ball reachable from the first non-empty board ball, wave by wave,
     * with a delay that grows per wave.
     */
    private void popConnected() {
        // The flood starts from the first non-empty ball in board order. With no such ball,
        // nothing pops.
        Ball root = null;
        // Find the first ball that is not empty
        for (Ball current : GameplayManager.board.getBoardBalls()) {
            if (current != null && !current.getData().equals(BallType.NONE_BALL)) {
                root = current;
                break;
            }
        }
        if (root == null) return;

        // Each wave waits a further getDelayNeighbourDestroy() * 0.001 seconds. With a value of
        // 50, the root fires at 0.7 s, the first neighbours at 0.75 s and the next wave at 0.8 s.
        float timer = 0.7f;
        Array<Ball> currentWave = GameplayManager.getAdjacentBalls(root);

        poppedBalls.clear();
        poppedBalls.put(root, new Pair<>(1, timer));

        int distance = 1;
        while (currentWave.notEmpty()) {
            timer += GameConfig.getDelayNeighbourDestroy() * 0.001f;
            distance = distance + 1;
            floodQueue.clear();

            for (Ball w : currentWave) {
                // Empty cells are neither popped nor expanded, so the flood stops at gaps.
                if (w.getData().equals(BallType.NONE_BALL)) continue;
                // A ball already in poppedBalls keeps the wave and delay where it was first
                // reached, even if several balls lead to it.
                if (!poppedBalls.containsKey(w)) {
                    poppedBalls.put(w, new Pair<>(distance, timer));
                    Array<Ball> nextNeighbors = GameplayManager.getAdjacentBalls(w);
                    // Dropping the current wave and the root from the next frontier keeps the
                    // search from stepping backwards. Older waves are filtered by the containsKey
                    // check.
                    nextNeighbors.removeAll(currentWave, true);
                    nextNeighbors.removeValue(root, true);
                    floodQueue.addAll(nextNeighbors);
                }
            }

            floodQueue.removeAll(currentWave, true);
            currentWave.clear();
            currentWave.addAll(floodQueue);
        }

        // Only one pop sound plays per distinct delay, so each wave sounds once.
        playedSoundTimes.clear();
        // Animate destruction for each popped ball
        for (ObjectMap.Entry<Ball, Pair<Integer, Float>> entry : poppedBalls) {
            Ball ball = entry.key;
            // A detached ball with no parent is re-added to the current cell, so it stays on stage
            // until its delayed explode.
            ball.detachFromBoard();
            if (ball.getParent() == null) {
                GameplayManager.board.getCurrentCell().addActor(ball);
            }
            // Wave distance picks pop1 to pop7; waves deeper than 7 reuse pop7.
            int soundIndex = MathUtils.clamp(entry.value.getFirst(), 1, 7);

            float finalTimer = entry.value.getSecond();
            Board.getInstance().addAction(Actions.delay(finalTimer, Actions.run(() -> {
                ball.explode(true);
                // The comparison is by value, not identity. Balls in one wave share the exact same
                // timer value, so only the first of them plays.
                if (!playedSoundTimes.contains(finalTimer, false)) {
                    playedSoundTimes.add(finalTimer);
                    SoundPlayer.play("pop" + soundIndex + ".mp3", true);
                }
            })));
        }
    }

    boolean spinnerMode;
    boolean rescued = false; // True after dino has been "cleared" and celebrated

    /**
     * Marks whether this dinosaur has already been rescued, so it can't trigger again.
     */
    public void setRescued(boolean rescued) {
        this.rescued = rescued;
    }

    /**
     * Loads dinosaur skeleton and sets default animation and appearance.
     */
    @Override
    public void init() {
        // Spinner mode is read once per init and decides the skeleton source and whether the skin
        // is applied.
        spinnerMode = GameApplication.getSession().playData.spinner;
        super.init(); // base AnimatedBall init
        super.loadSkeleton(spinnerMode ? data.getEffectGroup() : data.getImage());

        if (!spinnerMode) {
            setSkin(GameplayManager.getInstance().dinoSkin);
        }

        playAnimation("cry", true);
        useStage = false;
    }

    /**
     * Resets dino state for reuse.
     */
    @Override
    public void reset() {
        super.reset();
        setRescued(false);
    }

    /**
     * Scales the skeleton along with the actor.
     */
    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        if (skeleton != null) {
            // The bone scale is 0.35 of the actor scale, so an actor at 1.7 draws its bone at
            // 0.595.
            skeleton.getRootBone().setScale(getScaleX() * 0.35f, getScaleY() * 0.35f);
        }
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {

    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {

    }

    /**
     * Handles "rescued/explode" event:
     * - Plays happy animation and flies to target UI element
     * - Updates mission progress
     * - Triggers flood-fill pop of the board once the mission is complete
     */
    @Override
    public void explode(boolean showEffect) {
        // A rescued dino ignores further explosions until reset() clears the flag on reuse.
        if (rescued) return; // prevent re-trigger

        rescued = true;

        SoundPlayer.play("savebear.mp3");
        // clearActions runs after super.explode, so the flight sequence below is the only action
        // left on this actor.
        super.explode(false);
        clearActions();

        queueAnimation("rescued", "happy", true);

        if (spinnerMode) {
            Popup.moveToGroupCentered(this, Layer.top.getGroup());
        } else {
            Popup.moveToGroupKeepPosition(this, Layer.top.getGroup());
        }

        Actor target = GameApplication.getHud().find("header/target", Actor.class);
        Vector2 position = Popup.stageOffsetPosition(target, -25, -10, Align.center);
        setRotation(0);
        setOrigin(Align.center);

        // Progress rises before the check, so the rescue that reaches mission_count disables
        // input.
        GameApplication.getSession().playData.mission_progress++;
        boolean completed = GameApplication.getSession().playData.mission_progress >= GameApplication.getSession().playData.mission_count;
        if (completed) GameplayManager.setInputEnabled(false);

        GameplayManager.getInstance().refreshPercent();
        // Captured now, so the delayed header event reports the values at rescue time, not at
        // arrival.
        int progress = GameApplication.getSession().playData.mission_progress;
        int max = GameApplication.getSession().playData.mission_count;

        // Animate flight to target; different for spinner vs non-spinner
        SequenceAction sequenceActions;
        if (spinnerMode) {
            sequenceActions = Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.run(() -> playAnimation("fly", true)),
                    Actions.parallel(
                            Actions.moveTo(position.x, position.y, 1.5f, Interpolation.smoother),
                            Actions.scaleTo(0f, 0f, 1.5f)
                    )
            );
        } else {
            Vector2 self = Popup.getStagePosition(this, Align.center);
            // The curve's control point lies halfway across, at the target's height. From x 100 to
            // a target at x 300, midX is 200.
            float midX = self.x + (position.x - self.x) / 2f;
            sequenceActions = Actions.sequence(
                    Actions.scaleTo(1.7f, 1.7f, 0.5f),
                    Actions.delay(0.5f),
                    Actions.parallel(
                            CurveActions.curveTo(position.x, position.y, midX, position.y, Align.bottomLeft, 1.5f, Interpolation.smoother),
                            Actions.scaleTo(0f, 0f, 1.5f)
                    )
            );
        }

        // Spawn effects
        EffectFactory.get("bombexplode").spawn(Layer.top.getGroup(), getX(Align.center), getY(Align.center));
        EffectFactory.get("savedino.p").spawn(Layer.top.getGroup(), getX(Align.center), getY(Align.center));
        addAction(Actions.sequence(sequenceActions, Actions.run(() -> {
            SoundPlayer.play("starBlow.mp3");
            EffectFactory.get("effect3").spawn(Layer.top.getGroup(), getX(Align.center), getY(Align.center));
            GameApplication.getHud().sendEvent("headerHandler", "completed_mission", progress, max);
            BoosterPanel.getInstance().updateProgress(GameConfig.getAddTimeBoosterDino());
        }), Actions.removeActor()));

        // The flood-fill starts as soon as the mission completes, without waiting for the flight
        // to finish.
        if (progress >= max) {
            popConnected(); // flood-fill when mission completed
        }
    }

    @Override
    public boolean canMatch(int colorIndex) {
        return false; // uncolored => never matches other balls
    }
}
