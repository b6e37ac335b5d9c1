/*
 * Boots the harness and checks screen changes and key input on the game's shared screens. Home's
 * level button changes screens only after its fade, and the map's back button returns home. The 2
 * key scales time to 0.2 only while held. With curLevel 1, the same button skips the map and
 * starts level 1.
 */
package com.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Input;
import com.core.util.Layer;
import com.core.util.ScreenSize;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/** Loading leads home; home and the map change screens after their fade; keys reach the screen shown. */
public class ScreenTest {

    @Test
    public void homeOpensTheMapAfterItsFadeAndTheMapGoesBackHome() {
        PlayHarness.boot();
        assertEquals("loading's backdrop made way for home's HUD", 1, Layer.ui.getGroup().getChildren().size);
        assertSame(GameApplication.getHud(), Layer.ui.getGroup().getChildren().first());
        GameApplication.getSession().level.curLevel = 3;
        PlayHarness.show(GameApplication::getMainScreen);
        ScreenSize.getInputProcessor().keyDown(Input.Keys.NUM_2);
        // Delta 0 demands the exact value, both while the key is held and after release.
        assertEquals("home's slow motion key", 0.2f, ScreenSize.timeScale, 0f);
        ScreenSize.getInputProcessor().keyUp(Input.Keys.NUM_2);
        assertEquals(1f, ScreenSize.timeScale, 0f);

        PlayHarness.tap("main/level");
        assertSame("home stays while it fades out", GameApplication.getMainScreen(), PlayHarness.game.getScreen());
        // Two seconds covers the fade, after which the map replaces home.
        PlayHarness.run(2f);
        assertSame(GameApplication.getMenuScreen(), PlayHarness.game.getScreen());

        PlayHarness.tap("levelMap/back");
        PlayHarness.run(1f);
        assertSame(GameApplication.getMainScreen(), PlayHarness.game.getScreen());
    }

    @Test
    public void firstRunGoesFromHomeStraightIntoLevelOne() {
        PlayHarness.boot();
        GameApplication.getSession().level.curLevel = 1;
        PlayHarness.show(GameApplication::getMainScreen);
        PlayHarness.tap("main/level");
        PlayHarness.untilPlaying();
        assertSame(GameApplication.getGameScreen(), PlayHarness.game.getScreen());
        assertEquals(GameplayManager.GameMode.LEVEL, GameplayManager.gameMode);
        assertEquals(1, GameplayManager.currentLevel);
    }
}
