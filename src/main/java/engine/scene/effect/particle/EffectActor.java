package engine.scene.effect.particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs a pooled particle effect at the actor's position, with its scale and rotation.
 * When the effect is done it restarts if looping, else removes itself and goes back to its pool unless auto-remove is off.
 */
public class EffectActor extends Actor {
    private final PooledEffect effect;
    private final Matrix4 parentTransform = new Matrix4();
    private final Matrix4 transform = new Matrix4();
    private boolean autoRemove = true;
    private boolean loop;
    private boolean freed;

    EffectActor(PooledEffect effect) {
        this.effect = effect;
        effect.reset();
    }

    public ParticleEffect getEffect() {
        return effect;
    }

    public void setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** Restarts the effect. */
    public void reset() {
        effect.reset();
    }

    /** Removes the actor and gives the effect back to its pool, once. */
    public void free() {
        if (freed) return;
        freed = true;
        remove();
        effect.free();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
        if (effect.isComplete()) {
            if (loop) {
                effect.start();
            } else if (autoRemove) {
                free();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        parentTransform.set(batch.getTransformMatrix());
        transform.set(parentTransform).translate(getX(), getY(), 0).rotate(0, 0, 1, getRotation()).scale(getScaleX(), getScaleY(), 1);
        batch.setTransformMatrix(transform);
        effect.draw(batch);
        batch.setTransformMatrix(parentTransform);
    }
}
