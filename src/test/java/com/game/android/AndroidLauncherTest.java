/*
 * Checks that the launcher is the running libGDX application and that the game's ads config is its
 * platform bridge.
 */
package com.game.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.game.PlatformBridge;

import org.junit.Test;

public class AndroidLauncherTest extends LauncherTest {
    @Test
    public void startsTheGameWithItsPlatformBridge() {
        assertSame(launcher, Gdx.app);
        assertTrue(config instanceof PlatformBridge);
    }
}
