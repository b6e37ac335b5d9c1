/*
 * Wraps a Spine skeleton in a scene2d actor. The constructor builds a skeleton and an animation
 * state from the cached skeleton entry. act advances the state and poses the skeleton. draw
 * places, scales and tints the skeleton, then renders it with one renderer that every instance
 * shares. The play methods only set track 0, so each one replaces what that track was playing.
 */
package engine.ui.anim;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.utils.loader.SkeletonAssetLoader.SkeletonResult;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.game.GameApplication;

/**
 * A Spine skeleton as a scene2d actor. The skeleton stands at the actor's centre and follows the
 * actor's scale and colour; animations play on track 0.
 */
public class AnimatedActor extends Actor {
    /**
     * Static, so every actor draws through one renderer, and premultiplied alpha is set on it only
     * once.
     */
    private static final SkeletonRenderer renderer = createRenderer();
    private final Skeleton skeleton;
    private final AnimationState state;

    public AnimatedActor(String skeletonName) {
        SkeletonResult result = GameApplication.getCache().getSkeleton(skeletonName);
        skeleton = new Skeleton(result.skeletonData);
        state = new AnimationState(result.animationState);
    }

    private static SkeletonRenderer createRenderer() {
        SkeletonRenderer renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        return renderer;
    }

    public void play(String animation, boolean loop) {
        state.setAnimation(0, animation, loop);
    }

    /** Plays {@code first} once, then {@code then}. */
    public void playThen(String first, String then, boolean loopThen) {
        state.setAnimation(0, first, false);
        // A delay of 0 queues the second animation to start when the first one ends on the same
        // track.
        state.addAnimation(0, then, loopThen, 0f);
    }

    /** Plays the animation, crossfading from the current one over {@code mix} seconds. */
    public void playMixed(String animation, boolean loop, float mix) {
        state.setAnimation(0, animation, loop).setMixDuration(mix);
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    public void setSkin(String skin) {
        skeleton.setSkin(skin);
        // Resetting the slots to the setup pose makes the new skin's attachments show at once,
        // instead of the old skin's attachments staying until an animation keys them.
        skeleton.setSlotsToSetupPose();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
        // apply comes after update, so the skeleton takes the pose for the new time; draw then
        // only computes the world transform.
        state.apply(skeleton);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        skeleton.setPosition(getX(Align.center), getY(Align.center));
        skeleton.setScale(getScaleX(), getScaleY());
        // The actor's colour is copied and its alpha is multiplied by the parent's, so fading a
        // parent group also fades the skeleton.
        skeleton.getColor().set(getColor()).a *= parentAlpha;
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
        // Puts the batch back on the usual straight-alpha blend after the premultiplied-alpha
        // draw, so actors drawn after this one blend as normal.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
