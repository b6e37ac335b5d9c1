/*
 * Boots the game through PlayHarness and checks the Cache. Queueing an already loaded atlas and
 * sound again and finishing loading keeps the same instances. Fonts answer with or without the
 * .fnt suffix. getRegion finds regions in any atlas, or else wraps a plain texture. A second test
 * checks that a ball returned to its pool is handed out again for another regular ball type.
 */
package com.core.util;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.game.GameApplication;
import com.game.actor.PooledActor;
import com.game.ball.BallType;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/** The game's asset cache after loading, and the pools its balls come from. */
public class CacheAndPoolTest {

    @Test
    public void loadsAskedAgainKeepTheAssetFontsAnswerEitherWayAndRegionsComeFromAnyAtlasElseATexture() {
        PlayHarness.boot();
        Cache cache = GameApplication.getCache();
        TextureAtlas levelmap = cache.getAtlas("levelmap");
        Sound click = cache.getSound("click1.mp3");
        // LoadingScreen queues its effects and sounds a second time
        cache.loadEffect("levelmap");
        cache.loadSound("click1.mp3");
        // finishLoading blocks until the queued loads are done, so the checks below see the final
        // state.
        cache.finishLoading();
        assertSame(levelmap, cache.getAtlas("levelmap"));
        assertSame(click, cache.getSound("click1.mp3"));

        assertSame(cache.getFont("font_normal32.fnt"), cache.getFont("font_normal32"));
        assertSame(cache.getAtlas("blackhole").findRegion("blackhole_1"), cache.getRegion("blackhole_1"));
        assertSame(cache.getAtlas("ui").findRegion("ic_setting"), cache.getRegion("ic_setting"));
        assertSame(cache.getTexture("bg.png"), cache.getRegion("bg.png").getTexture());
    }

    @Test
    public void aFreedBallServesTheNextBallOfItsClassWhateverItsType() {
        PlayHarness.boot();
        PooledActor ball = PooledActor.obtainFor(BallType.REGULAR_BALL1);
        ball.returnToPool();
        PooledActor next = PooledActor.obtainFor(BallType.REGULAR_BALL2);
        // This must be the same object, not just an equal one, so the two regular types draw from
        // one pool.
        assertSame(ball, next);
        // Returned so the pool is left as this test found it.
        next.returnToPool();
    }
}
