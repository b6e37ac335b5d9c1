package engine.scene.effect.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.GameApplication;

/**
 * A named particle effect (particle/&lt;file&gt;, images from textureAtlas/&lt;atlas&gt;.atlas) and the pool of its copies.
 * The constructor registers it by name and queues it in the Cache; the pool is made on first use, once loaded.
 */
public class EffectFactory {
    private static final ObjectMap<String, EffectFactory> factories = new ObjectMap<>();

    private final String file;
    private final int initial;
    private final int max;
    private ParticleEffectPool pool;

    public EffectFactory(String file, String atlas, int initial, int max) {
        this.file = file;
        this.initial = initial;
        this.max = max;
        // Registered under the file name. A second factory for the same file replaces the first in
        // get.
        factories.put(file, this);
        // Only queued, so factories must be made before the Cache finishes loading. getParticle
        // does not load on demand.
        GameApplication.getCache().loadParticle(file, atlas);
    }

    public static EffectFactory get(String name) {
        // Null for a name no factory was made for.
        return factories.get(name);
    }

    /** One-shot: the effect removes itself and goes back to the pool when done. */
    public EffectActor spawn(Group parent, float x, float y) {
        EffectActor actor = new EffectActor(obtainEffect());
        actor.setPosition(x, y);
        parent.addActor(actor);
        return actor;
    }

    /** Persistent: stays until freed; not yet added to a group. */
    public EffectActor place(float x, float y) {
        EffectActor actor = new EffectActor(obtainEffect());
        // Otherwise it would remove itself when done, like the effects from spawn.
        actor.setAutoRemove(false);
        actor.setPosition(x, y);
        return actor;
    }

    public EffectActor place(Group parent, float x, float y) {
        EffectActor actor = place(x, y);
        parent.addActor(actor);
        return actor;
    }

    public EffectActor placeScaled(Group parent, float x, float y, float scale) {
        EffectActor actor = place(parent, x, y);
        actor.setScale(scale);
        return actor;
    }

    private ParticleEffectPool.PooledEffect obtainEffect() {
        if (pool == null) {
            // Made on first use, when the effect is surely loaded. The pool keeps at most max
            // freed effects.
            pool = new ParticleEffectPool(GameApplication.getCache().getParticle(file), initial, max);
        }
        return pool.obtain();
    }
}
