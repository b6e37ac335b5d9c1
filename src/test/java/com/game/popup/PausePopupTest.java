package com.game.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.Profile;
import com.game.GameApplication;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/** A paused level: resume goes on; replay asks through TryAgain and costs a heart; map asks through LeaveGame and quits to the map. */
public class PausePopupTest {

    @Test
    public void pauseResumesReplaysAndQuitsThroughItsDialogs() {
        PlayHarness.boot();
        Profile profile = GameApplication.getSession().profile;
        profile.isUnlimitedHeart = false;
        profile.heart = 5;
        PlayHarness.startLevel(2);
        pause();
        // Pausing locks the board's input; resume has to unlock it.
        assertTrue(Board.inputLocked);
        PlayHarness.tap("pause/gr_m/music");
        assertFalse(GameApplication.getSession().setting.musicOn);
        PlayHarness.tap("pause/gr_m/music");
        assertTrue(GameApplication.getSession().setting.musicOn);
        // Eleven taps go past the tenth, and the pause popup must still be up after them.
        for (int i = 0; i < 11; i++) {
            PlayHarness.tap("pause/title"); // past ten taps it asks the header for an fps display it does not have
        }
        assertTrue(PlayHarness.shown("pause"));
        PlayHarness.tap("pause/resume");
        assertFalse(PlayHarness.shown("pause"));
        assertFalse(Board.inputLocked);

        pause();
        open("pause/replay", "tryAgain");
        // Closing TryAgain returns to pause, and replay can then be asked again.
        open("tryAgain/close", "pause");
        open("pause/replay", "tryAgain");
        PlayHarness.tap("tryAgain/replay");
        PlayHarness.untilPlaying();
        assertFalse(PlayHarness.shown("tryAgain"));
        // Five hearts, less one for the start and one for the replay, leaves 3.
        assertEquals("the replay took a heart", 3, profile.heart);

        pause();
        open("pause/map", "leaveGame");
        // Closing LeaveGame returns to pause in the same way.
        open("leaveGame/close", "pause");
        open("pause/map", "leaveGame");
        PlayHarness.tap("leaveGame/quit");
        PlayHarness.run(1f);
        assertSame(GameApplication.getMenuScreen(), PlayHarness.game.getScreen());
        assertFalse(GameApplication.getHud().find("header", Actor.class).isVisible());
    }

    private static void pause() {
        // Pause can only be opened from a level in play.
        assertTrue(GameplayManager.getInstance().isPlaying());
        PlayHarness.tap("header/pause");
        PlayHarness.run(1f);
        assertTrue(PlayHarness.shown("pause"));
    }

    /** Taps the button, then the popup it opens is up and the one it was on is gone. */
    private static void open(String button, String popup) {
        PlayHarness.tap(button);
        PlayHarness.run(1f);
        assertTrue(popup, PlayHarness.shown(popup));
        // The popup a button sits on is its path up to the first slash, e.g. "pause" for
        // "pause/replay".
        assertFalse(button, PlayHarness.shown(button.substring(0, button.indexOf('/'))));
    }
}
