package com.game.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.Session;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/**
 * A won level: the victory popup gives the heart back and shows the stars, the score and the chest
 * bar; stars that fill the chest open it for unlimited hearts; next leads through the map to the
 * next level's booster popup, whose play starts it without spending a heart.
 */
public class VictoryScreenTest {

    @Test
    public void winShowsResultsFillsTheChestAndNextPlaysTheNextLevel() {
        PlayHarness.boot();
        Session session = GameApplication.getSession();
        // Level 5 has no stars yet, so every star this win gives is new.
        session.level.putStar(5, 0);
        // The chest bar is one short of full, so any star from this win fills it.
        session.level.setAccStars(session.level.getMaxStar() - 1);
        session.profile.isUnlimitedHeart = false;
        session.profile.heart = 5;
        PlayHarness.startLevel(5);
        session.playData.score = 1234;
        session.playData.movesLeft = 0; // no bonus eggs still scoring after the popup counts
        GameplayManager.getInstance().onLevelWin();
        // Waits up to 600 frames for the victory popup to come up.
        for (int i = 0; i < 600 && !PlayHarness.shown("victory"); i++) {
            PlayHarness.run(PlayHarness.FRAME);
        }
        // The score is read once the popup is up; its label then counts up to this value.
        int score = session.playData.score;
        PlayHarness.run(4f);

        assertTrue(PlayHarness.shown("victory"));
        // Five hearts again: the heart spent at the start came back.
        assertEquals("the start's heart came back", 5, session.profile.heart);
        int stars = session.level.getStar(5);
        for (int i = 1; i <= 3; i++) {
            assertEquals(i <= stars, GameApplication.getHud().find("victory/star" + i, Actor.class).isVisible());
        }
        // The label ends with the score right after a closing bracket.
        assertTrue("counted up to the score", text("victory/score/lb").endsWith("]" + score));
        assertTrue("the chest opened by itself", PlayHarness.shown("openChest"));
        PlayHarness.run(3f);
        PlayHarness.tap("openChest/claim");
        assertFalse(PlayHarness.shown("openChest"));
        assertTrue(session.profile.isUnlimitedHeart);
        // Opening the chest empties the bar back to 0.
        assertEquals("0/" + session.level.getMaxStar(), text("victory/progress/lb"));

        PlayHarness.tap("victory/next");
        PlayHarness.run(3f);
        assertSame(GameApplication.getMenuScreen(), PlayHarness.game.getScreen());
        assertTrue(PlayHarness.shown("booster"));
        assertEquals(Popup.i18nBundle.get("level") + " 6", text("booster/title/lb"));
        PlayHarness.tap("booster/play");
        PlayHarness.untilPlaying();
        assertSame(GameApplication.getGameScreen(), PlayHarness.game.getScreen());
        assertEquals(6, GameApplication.getSession().playData.level);
        assertEquals("unlimited hearts spend none", 5, session.profile.heart);
        // The session is shared, so hearts are made limited again for what runs after.
        session.profile.isUnlimitedHeart = false;
    }

    private static String text(String path) {
        return GameApplication.getHud().find(path, Label.class).getText().toString();
    }
}
