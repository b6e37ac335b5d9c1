/*
 * Plays frame animations on a scene2d actor. loadAnimation builds an Animation from the regions of
 * an atlas fetched through GameApplication.getCache(). act advances stateTime, and draw picks the
 * key frame for that time and draws it centred on the actor, tinted by the actor's color. When a
 * non-looping animation has finished and animationName is set, act swaps in that named animation
 * as a looping one. loadAnimation always forces looping to true, so callers must set looping after
 * loading it.
 */
package com.game.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.GameApplication;

public class AnimatedActor extends PooledActor {

    /**
     * Seconds since the current animation started; both the key frame choice and the finished test
     * read it.
     */
    protected float stateTime = 0f;
    boolean looping = true;
    float frameDuration;
    String animationName = "";
    Animation<TextureRegion> animation;

    public void playAnimation(String fileName, boolean looping) {
        // Reuses the frameDuration from the previous load; use playAnimationWithDuration to change
        // it.
        loadAnimation(fileName, frameDuration);
        this.looping = looping;
        resetStateTime();
    }

    public void playAnimationWithDuration(String fileName, boolean looping, float duration) {
        frameDuration = duration;
        loadAnimation(fileName, frameDuration);
        this.looping = looping;
        resetStateTime();
    }

    protected void drawRegion(Batch batch, TextureRegion frame, float frameX, float frameY, float w, float h) {
        // Saves the batch tint so that the actor color applies only to this frame and not to later
        // draws.
        float prevColor = batch.getPackedColor();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);

        // The origin is half the unscaled size, and the drawn size is 1.05 times the region in
        // both axes.
        batch.draw(frame,
                frameX,
                frameY,
                w / 2f,
                h / 2f,
                w*1.05f,
                h*1.05f,
                getScaleX(),
                getScaleY(),
                getRotation()
        );

        batch.setPackedColor(prevColor);
    }

    public void setSingleFrame(TextureRegion region, float delay) {
        frameDuration = delay;
        Array<TextureRegion> frames = new Array<TextureRegion>();
        frames.add(region);
        animation = new Animation<TextureRegion>(delay, frames);
    }

    public void loadAnimation(String name, float delay) {
        frameDuration = delay;
        TextureAtlas atlas = GameApplication.getCache().getAtlas(name);
        // Frames play in atlas region order, each lasting delay seconds, so 10 regions at 0.1 last
        // 1 second per cycle.
        animation = new Animation<TextureRegion>(delay, atlas.getRegions());
        this.looping = true;
    }

    public boolean isFinished() {
        // False while no animation is loaded; otherwise true once stateTime has run past the last
        // frame's time.
        return animation != null && animation.isAnimationFinished(stateTime);
    }

    public void resetStateTime() {
        stateTime = 0f;
    }

    public void updateState(float delta) {
        stateTime += delta;
    }

    @Override
    public void act(float delta) {
        updateState(delta);

        // An empty animationName turns this fallback off. Because the reloaded animation loops, it
        // never finishes, so this branch runs only once per non-looping play.
        if (isFinished() && !looping && !animationName.equals("")) {
            loadAnimation(animationName, frameDuration);
        }

        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (animation != null) {
            // With looping false, the last frame is held after the animation ends.
            TextureRegion frame = animation.getKeyFrame(stateTime, looping);
            float frameW = frame.getRegionWidth();
            float frameH = frame.getRegionHeight();
            // Centres the frame's pixel size on the actor's centre, whatever the actor's own width
            // and height are.
            float frameX = getX(Align.center) - frameW / 2f;
            float frameY = getY(Align.center) - frameH / 2f;
            drawRegion(batch, frame, frameX, frameY, frameW, frameH);
        }
    }
}
