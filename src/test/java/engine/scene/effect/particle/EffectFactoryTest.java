/*
 * Builds a burst effect from a mocked Cache behind a static mock of GameApplication.getCache,
 * registers it by name and spawns it from the pool. A spawned one-shot must leave its parent once
 * its particles die. After free, the pool must hand the same ParticleEffect to one spawn only.
 */
package engine.scene.effect.particle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.core.util.Cache;
import com.game.GameApplication;

import org.junit.Test;
import org.mockito.MockedStatic;

public class EffectFactoryTest {
    @Test
    public void oneShotEffectGoesBackToItsPoolOnce() {
        Cache cache = mock(Cache.class);
        when(cache.getParticle("burst")).thenReturn(burst());
        // Try-with-resources closes the static mock, so getCache is real again after the test.
        try (MockedStatic<GameApplication> app = mockStatic(GameApplication.class)) {
            app.when(GameApplication::getCache).thenReturn(cache);
            new EffectFactory("burst", "particle", 2, 4);
            new EffectFactory("burst", "particle", 2, 4);
            Group parent = new Group();
            EffectActor shot = EffectFactory.get("burst").spawn(parent, 10, 20);
            // Fifty steps of 0.05 s give 2.5 s, well past the 0.2 s of emission plus 0.3 s of
            // particle life.
            for (int i = 0; i < 50; i++) parent.act(0.05f);
            assertFalse(shot.hasParent());

            shot.free();
            EffectActor next = EffectFactory.get("burst").spawn(parent, 0, 0);
            EffectActor other = EffectFactory.get("burst").spawn(parent, 0, 0);
            assertSame(shot.getEffect(), next.getEffect());
            // Had the effect gone back to the pool twice, both spawns would get the same effect.
            assertNotSame(next.getEffect(), other.getEffect());
        }
    }

    /** One emitter that emits for 0.2s, particles living 0.3s. */
    private static ParticleEffect burst() {
        ParticleEmitter emitter = new ParticleEmitter();
        emitter.getDuration().setLow(200);
        emitter.getEmission().setHigh(20);
        emitter.getLife().setHigh(300);
        emitter.setMaxParticleCount(10);
        emitter.setSprites(Array.with(new Sprite()));
        ParticleEffect effect = new ParticleEffect();
        effect.getEmitters().add(emitter);
        return effect;
    }
}
