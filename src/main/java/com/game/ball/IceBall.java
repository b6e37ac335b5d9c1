/*
 * An encased ball that cannot match while its type is still ICE_BALL. breakEgg plays the break
 * sound and animation once, showing the new color's region meanwhile. After 0.3 seconds it
 * switches to that color and, in spinner mode, registers with PlayView's ball count.
 */
package com.game.ball;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.core.util.SoundPlayer;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;

/**
 * Represents an ice-encased ball.
 * The ice shell visually blocks the real ball color,
 * and must be broken before it can participate in matching logic.
 */
public class IceBall extends AnimatedBall implements IndexPredicate {

    private boolean broken = false;

    public void breakEgg(BallType colorType) {
        // The broken flag turns repeated calls into no-ops until reset() clears it.
        if (broken) return;
        SoundPlayer.play("egg_break.mp3");
        useStage = false;
        playAnimation(data.getEffectName(), false);
        broken = true;
        showRegion = true;
        fallbackRegion = GameApplication.getCache().getRegion("ui", colorType.getEffectName());

        // When the delay ends, the temporary region is dropped and stage drawing comes back before
        // the color changes.
        addAction(Actions.delay(0.3f, Actions.run(() -> {
            showRegion = false;
            fallbackRegion = null;
            useStage = true;

            setColorType(colorType.getId());
            if (GameApplication.getSession().playData.spinner)
                PlayView.getInstance().trackBallCount(this);
        })));
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {

    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {

    }

    @Override
    public boolean canMatch(int colorIndex) {
        return !getData().equals(BallType.ICE_BALL) && getColorIndex() == colorIndex;
    }

    @Override
    public void init() {
        super.init();
        super.loadSkeletonWithAnimation(data.getEffectGroup(), data.getEffectName());
    }

    @Override
    public void reset() {
        super.reset();
        broken = false;
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        // Unlike DinoBall's reduced factor, the root bone follows the actor's scale one to one.
        if (skeleton != null) {
            skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        }
    }
}
