/*
 * Starts a headless app around a GameApplication whose lifecycle methods do nothing. The app gets
 * a mocked RemoteConfig that answers every getInt or getString with the default passed in. The
 * test then checks the heart rules on a default session's profile.
 */
package com.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.game.GameApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lib.platform.RemoteConfig;

/** The heart rules (remote config at its defaults). */
public class SessionTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startApp() {
        RemoteConfig config = mock(RemoteConfig.class);
        // Argument 1 is the default value, so every config lookup acts as if no remote value were
        // set.
        when(config.getInt(anyString(), anyInt())).thenAnswer(call -> call.getArgument(1));
        when(config.getString(anyString(), anyString())).thenAnswer(call -> call.getArgument(1));
        // The empty overrides keep the headless app from running the game's real start-up,
        // rendering or disposal.
        app = new HeadlessApplication(new GameApplication(config) {
            @Override public void create() { }
            @Override public void render() { }
            @Override public void resize(int width, int height) { }
            @Override public void pause() { }
            @Override public void dispose() { }
        });
    }

    @AfterClass
    public static void stopApp() {
        app.exit();
    }

    @Test
    public void heartsStayWithinTheLimitAndUnlimitedHeartsNeverRunOut() {
        Profile profile = Session.ofDefault().profile;
        assertTrue(profile.isFullHeart(5));
        profile.addHeart(1);
        // Adding one heart to a full 5 leaves 5, because hearts are capped at the limit.
        assertEquals(5, profile.heart);
        profile.addHeart(-7);
        // Taking 7 from 5 stops at 0 rather than going negative.
        assertEquals(0, profile.heart);
        assertTrue(profile.isNotHeart());
        profile.isUnlimitedHeart = true;
        // With unlimited hearts on, having zero hearts no longer counts as having none.
        assertFalse(profile.isNotHeart());
    }
}
