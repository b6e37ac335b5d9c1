/*
 * Fails a level and an endless run through one helper. The helper ends the run in the way its mode
 * needs, cancels the revive popup and checks that the matching failed popup replaced it. In level
 * mode, replay must restart play and cost a heart, and cancel must leave to the map with the
 * header hidden. In endless mode, replay must stay endless, and cancel must go home with its
 * buttons still answering.
 */
package com.game.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/** A declined revive fails the run: the failed popups replay it, or leave (a level to the map, endless to home). */
public class FailedPopupTest {

    @Test
    public void declinedReviveFailsTheLevelWhichReplaysOrLeavesToTheMap() {
        PlayHarness.boot();
        GameApplication.getSession().profile.isUnlimitedHeart = false;
        GameApplication.getSession().profile.heart = 5;
        PlayHarness.startLevel(2);
        fail("outOfMove", "failed");
        PlayHarness.tap("failed/replay");
        PlayHarness.untilPlaying();
        assertFalse(PlayHarness.shown("failed"));
        // Five hearts, less one for starting level 2 and one for the replay, leaves three.
        assertEquals("the replay took a heart", 3, GameApplication.getSession().profile.heart);

        fail("outOfMove", "failed");
        PlayHarness.tap("failed/cancel");
        PlayHarness.run(1f);
        assertFalse(PlayHarness.shown("failed"));
        assertSame(GameApplication.getMenuScreen(), PlayHarness.game.getScreen());
        assertFalse("the level's header is not left over the map", GameApplication.getHud().find("header", Actor.class).isVisible());
    }

    @Test
    public void declinedReviveEndsEndlessWhichReplaysOrLeavesHome() {
        PlayHarness.startEndless();
        fail("reviveEndless", "failedEndless");
        PlayHarness.tap("failedEndless/replay");
        PlayHarness.untilPlaying();
        assertFalse(PlayHarness.shown("failedEndless"));
        assertTrue(GameplayManager.getInstance().isEndless());

        fail("reviveEndless", "failedEndless");
        PlayHarness.tap("failedEndless/cancel");
        PlayHarness.run(1f);
        assertFalse(PlayHarness.shown("failedEndless"));
        assertSame(GameApplication.getMainScreen(), PlayHarness.game.getScreen());
        PlayHarness.tap("main/setting");
        PlayHarness.run(1f);
        assertTrue("home's settings button answers", PlayHarness.shown("setting"));
        PlayHarness.tap("setting/close");
    }

    /** Ends the run as the board does when moves or time run out, then declines the revive. */
    private static void fail(String revive, String failed) {
        // Endless runs end through onEndlessRevive and levels through onGameOver, and each opens
        // its own revive popup, named by revive.
        if (GameplayManager.getInstance().isEndless()) {
            GameplayManager.getInstance().onEndlessRevive();
        } else {
            GameplayManager.getInstance().onGameOver();
        }
        // The two-second waits let the revive popup open before the cancel tap, and let the failed
        // popup replace it after.
        PlayHarness.run(2f);
        PlayHarness.tap(revive + "/cancel");
        PlayHarness.run(2f);
        assertFalse(PlayHarness.shown(revive));
        assertTrue(PlayHarness.shown(failed));
    }
}
