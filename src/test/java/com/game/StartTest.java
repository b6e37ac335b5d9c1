/*
 * Boots the game through PlayHarness, saves a changed session and restarts the app. Inside the
 * restart callback it checks that create loaded a new session with the saved progress and settings
 * but without the run's play data. A second test restarts as a desktop app and checks the debug
 * console: hidden at first, shown by the grave key, and able to run exitApp.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.core.model.Session;
import com.game.gameplay.PlayHarness;
import com.strongjoshua.console.Console;

import org.junit.Test;

/** A new start of the game: what was saved is loaded before the first frame, the run's play data left behind; on the desktop a console comes with it. */
public class StartTest {

    @Test
    public void progressAndSettingsSurviveARestart() {
        PlayHarness.boot();
        Session played = GameApplication.getSession();
        // Each value set here differs from its default, so each check after the restart passes
        // only if that value was saved and loaded.
        played.level.curLevel = 7;
        played.level.putStar(6, 2);
        played.level.setAccStars(11);
        played.profile.bestScore = 4321;
        played.setting.vibrateOn = false;
        played.setting.locale = "fr";
        // Set before saving, yet the loaded session must show 0.
        played.playData.score = 500;
        GameApplication.saveSession();
        PlayHarness.restart(Application.ApplicationType.HeadlessDesktop, app -> {
            Session loaded = GameApplication.getSession();
            assertNotNull("loaded in create(), before the first frame", loaded);
            // A different object shows that the session was read back, not kept in memory.
            assertNotSame(played, loaded);
            assertEquals(7, loaded.level.curLevel);
            assertEquals(2, loaded.level.getStar(6));
            assertEquals(11, loaded.level.getAccStars());
            assertEquals(4321, loaded.profile.bestScore);
            assertFalse(loaded.setting.vibrateOn);
            // The saved locale comes back as the i18n key.
            assertEquals("fr", loaded.setting.getI18nKey());
            assertEquals("the run's play data is not kept", 0, loaded.playData.score);
        });
        played.setting.vibrateOn = true;
        played.setting.locale = "en";
    }

    @Test
    public void desktopStartHasAConsoleItsKeyShowsThatRunsCommands() {
        PlayHarness.restart(Application.ApplicationType.Desktop, app -> {
            Console console = GameApplication.debugConsole;
            assertNotNull(console);
            assertFalse(console.isVisible());
            // Fed straight to the current input processor, as a key press would be.
            Gdx.input.getInputProcessor().keyDown(Input.Keys.GRAVE);
            assertTrue(console.isVisible());
            console.execCommand("exitApp");
            // exitApp must end in a call to exit on the mocked application handed to the callback.
            verify(app).exit();
        });
    }
}
