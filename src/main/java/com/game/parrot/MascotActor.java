/*
 * Plays the mascot's skeleton animations and sounds for gameplay moments and tells BoosterPanel's
 * shared instance to match them. Each play method first clears queued actions and sets the time
 * scale, because playThrow runs at 1.8 speed and the happy and waiting methods queue delayed
 * actions that would otherwise fire over a newer animation. Idle choices depend on the session's
 * movesLeft: exactly 10 selects the "10_moves" loop, any other value picks idle1 or idle2 at
 * random.
 */
package com.game.parrot;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.game.GameApplication;
import com.game.config.SoundRotator;

import engine.ui.anim.AnimatedActor;

public class MascotActor extends Group {

    private final AnimatedActor animation;

    private static MascotActor instance;

    public static MascotActor getInstance() {
        if (instance == null) {
            instance = new MascotActor();
        }

        return instance;
    }

    public MascotActor() {
        setSize(151f, 243f);

        final ActorBuilder<AnimatedActor> actorBuilder = TextBuilder.create()
                .setSkeleton("ch_1")
                .setAnimation("idle1")
                .setLoop(true)
                .setPosition(75, 0)
                .setParent(this);

        this.animation = (AnimatedActor) actorBuilder.build();
        // The mascot takes no input, so taps pass to actors beneath it.
        setTouchable(Touchable.disabled);
    }

    private boolean hasFullMoves() {
        return GameApplication.getSession().playData.movesLeft == 10;
    }

    /**
     * Zero or negative counts as no moves, and both happy methods then do nothing at all.
     */
    private boolean hasNoMoves() {
        return GameApplication.getSession().playData.movesLeft <= 0;
    }

    public void playMovesIdle() {
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        animation.setTimeScale(1);
        animation.play("10_moves", true);
        BoosterPanel.getInstance().showMovesIdle();
    }

    public void playHappy() {
        if (hasNoMoves()) {
            return;
        }
        clearActions();
        animation.setTimeScale(1);
        SoundPlayer.playLoop("thinking.mp3");
        // After the 0.3 s delay (0.7 s in playHappyLong) the cheer sound, the follow-up idle
        // choice and BoosterPanel.celebrate run together; hasFullMoves is read when the delay
        // ends, not at the call.
        addAction(Actions.delay(0.3f, Actions.run(() -> {
            SoundPlayer.play(SoundRotator.nextSound());
            animation.playThen("happy1", hasFullMoves() ? "10_moves" : (MathUtils.randomBoolean() ? "idle1" : "idle2"), true);
            BoosterPanel.getInstance().celebrate();
        })));
    }

    public void playHappyLong() {
        if (hasNoMoves()) {
            return;
        }
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        animation.setTimeScale(1);

        addAction(Actions.delay(0.7f, Actions.run(() -> {
            SoundPlayer.play("happy1_1.mp3");
            animation.playThen("happy2", hasFullMoves() ? "10_moves" : (MathUtils.randomBoolean() ? "idle1" : "idle2"), true);
            BoosterPanel.getInstance().celebrate();
        })));
    }

    public void playIdle() {
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        animation.setTimeScale(1);
        // With exactly 10 moves, playMovesIdle also puts the panel into its moves idle; resetIdle
        // below then runs for either branch and leaves a ready panel on its ad prompt.
        if (GameApplication.getSession().playData.movesLeft == 10) {
            playMovesIdle();
        } else {
            animation.play(MathUtils.randomBoolean() ? "idle1" : "idle2", true);
        }
        BoosterPanel.getInstance().resetIdle();
    }

    public void playFailed() {
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        animation.setTimeScale(1);
        SoundPlayer.play("sniff.mp3");
        // Unlike playSigh, the failed idle here does not loop.
        animation.playThen("failed_cry", "failed_idle", false);
        BoosterPanel.getInstance().playSad();
    }

    public void playSigh() {
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        animation.setTimeScale(1);
        SoundPlayer.play("sigh.mp3");
        animation.playThen("failed_sad", "failed_idle", true);
        BoosterPanel.getInstance().playSad();
    }

    public void playThrow() {
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        // The 1.8 speed lasts until the next play method sets it back to 1.
        animation.setTimeScale(1.8f);
        animation.playThen("throw pickup", hasFullMoves() ? "10_moves" : (MathUtils.randomBoolean() ? "idle1" : "idle2"), true);
        // The panel is updated only when moves are full; otherwise it keeps its current animation.
        if (hasFullMoves()) {
            BoosterPanel.getInstance().showMovesIdle();
        }
    }

    public void playWinThrow() {
        SoundPlayer.playLoop("thinking.mp3");
        clearActions();
        animation.setTimeScale(1);
        animation.playThen("win_throw", "win_idle", true);
        SoundPlayer.playWin();
        BoosterPanel.getInstance().playHappy();
    }

    public void playWaiting() {
        clearActions();
        animation.setTimeScale(1);
        // The waiting animation starts after 2 s unless another play method clears the action
        // first; the thinking sound plays once here rather than looping, and 0.3 is passed as the
        // mix value.
        addAction(Actions.delay(2f, Actions.run(() -> {
            SoundPlayer.play("thinking.mp3");
            animation.playMixed("waiting", true, 0.3f);
        })));
    }
}
