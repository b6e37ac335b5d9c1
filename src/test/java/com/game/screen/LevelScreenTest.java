/*
 * Checks the map's heart rules on the session's Profile. Starting a level spends a heart, and
 * showing the map gives one back once a recovery period has passed. With zero hearts, selectLevel
 * does not open the booster popup, and an expired unlimited span is cleared within a frame. A
 * second test selects the level past maxLevel and expects the completed-all popup instead.
 */
package com.game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.Profile;
import com.core.model.composite.Level;
import com.game.GameApplication;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/** The level map: hearts spent at a level's start come back with time, unlimited ones end; no heart, no level; after the last level, "completed all". */
public class LevelScreenTest {

    @Test
    public void aStartSpendsAHeartTheMapGivesThemBackAndEndsUnlimitedOnesInTime() {
        PlayHarness.boot();
        Profile profile = GameApplication.getSession().profile;
        profile.isUnlimitedHeart = false;
        profile.heart = 3;
        PlayHarness.startLevel(2);
        assertEquals(2, profile.heart);

        double now = System.currentTimeMillis() / 1000d;
        // The profile keeps times in seconds, so the millisecond period is divided by 1000.
        // Backdating by one period plus ten seconds makes one heart due, so 2 becomes 3.
        profile.timeRecoverHeart = now - LevelScreen.heartRecoverMillis / 1000d - 10;
        PlayHarness.show(GameApplication::getMenuScreen);
        assertEquals("one heart's time went by", 3, profile.heart);
        assertEquals("3", GameApplication.getHud().find("levelMap/frm_heart/lb", Label.class).getText().toString());

        profile.heart = 0;
        GameApplication.getHud().sendEvent("levelHandler", "selectLevel", 2, null);
        PlayHarness.run(1f);
        assertFalse("no heart, no level", PlayHarness.shown("booster"));

        profile.isUnlimitedHeart = true;
        // Backdated one second past the unlimited span, so the next 0.1 s of map time ends it.
        profile.timeUnlimitedHeart = now - LevelScreen.unlimitedHeartMillis / 1000d - 1;
        PlayHarness.run(0.1f);
        assertFalse("unlimited hearts ran out", profile.isUnlimitedHeart);
    }

    @Test
    public void afterTheLastLevelItsNextShowsCompletedAllLevels() {
        PlayHarness.boot();
        GameApplication.getSession().level.curLevel = Level.maxLevel + 1;
        GameApplication.getSession().profile.heart = 5;
        PlayHarness.show(GameApplication::getMenuScreen);
        // what VictoryScreen's "next" sends once the last level is won
        GameApplication.getHud().sendEvent("levelHandler", "selectLevel", Level.maxLevel + 1, null);
        PlayHarness.run(1f);
        assertFalse(PlayHarness.shown("booster"));
        assertTrue(PlayHarness.shown("completedAllLevel"));
        PlayHarness.tap("completedAllLevel/continue");
        assertFalse(PlayHarness.shown("completedAllLevel"));
    }
}
