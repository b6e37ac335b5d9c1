/*
 * Adds Spine skeleton animation to Ball, with two modes switched by useStage. When useStage is
 * true, act and draw defer to Ball, which loadSkeletonWithAnimation gives a single UI region. When
 * it is false, the skeleton is advanced, posed and drawn through one shared renderer. Animation
 * requests go through playAnimationFull, which stores a follow-up animation and a callback; act
 * starts the follow-up or runs the callback once a non-looping track completes. Position,
 * rotation, scale and color changes are copied onto the skeleton, and a load method must run first
 * because it creates animationState.
 */
package com.game.ball;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.core.utils.loader.SkeletonAssetLoader.SkeletonResult;
import com.game.GameApplication;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public abstract class AnimatedBall extends Ball {
    /**
     * One renderer for every instance, set up for premultiplied alpha.
     */
    private static final SkeletonRenderer renderer = createRenderer();
    public Skeleton skeleton;
    public AnimationState animationState;
    public boolean useStage;
    public boolean showRegion;
    /**
     * Runs once, when a non-looping track completes and no animation is queued, and is then
     * cleared.
     */
    public Runnable pendingCallback;
    
    String skeletonName;
    /**
     * Entry from the last setAnimation on track 0; act polls it for completion.
     */
    AnimationState.TrackEntry track;

    @Override
    public void playAnimation(String animationName, boolean loop) {
        // Passes an empty queue and a null callback, so any queued follow-up or pending callback
        // is dropped.
        playAnimationFull(animationName, loop, "", false, null, false);
    }
    
    public String currentAnimation = "";
    public String queuedAnimation = "";
    public boolean queuedLoop = false;
    
    /**
     * Does nothing when the name equals currentAnimation unless override is set, so calling
     * playAnimation("idle", true) every frame does not restart the track.
     */
    private void applyAnimation(String animationName, boolean loop, boolean override) {
        if (override || !animationName.equals(currentAnimation))
        {
            // A mix needs a source animation, so the first animation played snaps in and later
            // ones blend over 0.1 seconds.
            if (!currentAnimation.isEmpty()) {
                animationState.getData().setMix(currentAnimation, animationName, 0.1f);
            }
            track = animationState.setAnimation(0, animationName, loop);
            currentAnimation = animationName;
        }
    }

    
    TextureRegion fallbackRegion;
    static SkeletonRenderer createRenderer() {
        SkeletonRenderer renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);

        return renderer;
    }
 
    /**
     * Plays currentAnimationName once without looping, then queueName with the given loop flag.
     */
    public void queueAnimation(String currentAnimationName,String queueName, boolean loop) {
        playAnimationFull(currentAnimationName,false, queueName, loop, null, false);
    }
    
    
    /**
     * The queue and callback are stored even when applyAnimation skips an unchanged name, so they
     * then attach to the track already running.
     */
    public void playAnimationFull(String animationName, boolean loop, String newQueue, boolean newQueueLoop, Runnable callback, boolean override) {
        queuedAnimation = newQueue;
        queuedLoop = newQueueLoop;
        pendingCallback = callback;
        applyAnimation(animationName, loop, override);
    }

    
    public void loadSkeleton(String skeletonName) {
        this.skeletonName = skeletonName;
        SkeletonResult result = GameApplication.getCache().getSkeleton(skeletonName);
        skeleton = new Skeleton(result.skeletonData);
        animationState = new AnimationState(result.animationState);
    }

    /**
     * Also switches to stage mode with a "ui" region, while the skeleton stays ready for when
     * useStage is cleared.
     */
    public void loadSkeletonWithAnimation(String skeletonName, String fileName) {
        this.skeletonName = skeletonName;
        SkeletonResult result = GameApplication.getCache().getSkeleton(skeletonName);
        skeleton = new Skeleton(result.skeletonData);
        animationState = new AnimationState(result.animationState);
        useStage = true;

        TextureRegion newRegion = GameApplication.getCache().getRegion("ui", fileName);

        super.setSingleFrame(newRegion, 0f);

    }

    /**
     * Needs an animation to have been played first, because track stays null until then.
     */
    public boolean isTrackComplete() {
        return track.isComplete();
    }

    public void setSkin(String skinName) {
        skeleton.setSkin(skinName);
    }

    public void setTimeScale(float timeScale) {
        animationState.setTimeScale(timeScale);
    }

    @Override
    public void act(float delta) {
        if (useStage) {
            super.act(delta);
        } else {
            // Does nothing until a skeleton has been loaded.
            if (animationState == null) return;
            animationState.update(delta);

            if (skeleton == null) throw new IllegalArgumentException("skeleton " + skeletonName + " cannot be null.");
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
           
            // When the current track finishes, play the queued animation or run the callback.
            if (track != null && isTrackComplete() && !track.getLoop()) {
                if (!queuedAnimation.equals("")) {
                    applyAnimation(queuedAnimation, queuedLoop, false);
                    // Cleared so that a track that stays complete on later frames does not start
                    // the queued animation again.
                    queuedAnimation = "";
                } else if (pendingCallback != null) {
                    pendingCallback.run();
                    pendingCallback = null;
                }
            }
            super.act(delta);
        }

    }
    
    @Override
	public void draw(Batch batch, float parentAlpha) {
        if (useStage) {
            super.draw(batch, parentAlpha);
        } else {
            if (renderer == null) return;
            if (skeleton == null) return;
            // The fallback region is drawn under the skeleton, at the actor's bottom-left corner.
            if (showRegion && fallbackRegion != null) batch.draw(fallbackRegion, getX(), getY());
            renderer.draw(batch, skeleton);
            // Restores normal alpha blending after the renderer, which sets the batch blend mode
            // per slot.
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // The skeleton's origin follows the actor's center, not its corner.
        if (skeleton != null) skeleton.setPosition(getX(Align.center), getY(Align.center));
    }

    @Override
    public void reset() {
        super.reset();
        this.currentAnimation = "";
        // Clearing currentAnimation makes the next playAnimation apply even if it has the same
        // name.
        this.useStage = true;
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        if (skeleton != null) skeleton.getRootBone().setRotation(getRotation());
    }

    @Override
    protected void scaleChanged() {
        super.scaleChanged();
        if (skeleton != null) skeleton.getRootBone().setScale(getScaleX(), getScaleY());
    }

    @Override
    public void setColor(Color color)
    {
    	super.setColor(color);
    	if (skeleton == null) return;
    	// Tints every slot with the same color and overwrites any color set per slot.
    	for (int i = 0; i < skeleton.getSlots().size ; i++) {			 
    	    skeleton.getSlots().get(i).getColor().set(color);   
        }
    }
}
