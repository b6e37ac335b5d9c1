/*
 * Boots to the map at level 6 with five hearts and opens the booster popup with the selectLevel
 * event. Hiding it through the boosterHandler event must close it. Once it is reopened, the egg is
 * tapped with the ads config reporting no video ready, which gives only the toast. It is then
 * tapped again, and the picked booster's effect is checked in the started level.
 */
package com.game.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.reset;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.PlayData;
import com.game.GameApplication;
import com.game.gamelogic.model.LevelModel;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

import lib.platform.RemoteConfig;

/** Before a level past the ads start: the egg's video picks a booster the level then uses; no video, only a toast; the overlay closes. */
public class BoosterPopupTest {

    @Test
    public void theEggsVideoPicksABoosterTheLevelUses() {
        PlayHarness.boot();
        GameApplication.getSession().level.curLevel = 6;
        GameApplication.getSession().profile.heart = 5;
        PlayHarness.show(GameApplication::getMenuScreen);
        select(6);
        GameApplication.getHud().sendEvent("boosterHandler", "hide", 0, null);
        assertFalse(PlayHarness.shown("booster"));

        select(6);
        RemoteConfig platform = GameApplication.getAdsConfig();
        // getAdsConfig returns a Mockito mock or spy here, and reset drops this stub before the
        // second egg tap.
        doReturn(false).when(platform).isVideoReady();
        PlayHarness.tap("booster/egg");
        reset(platform);
        assertTrue(Popup.toast.hasParent());
        assertEquals(Popup.i18nBundle.get("video_not_ready"), Popup.toast.find("title", Label.class).getText().toString());
        assertFalse(BoosterPopup.boosterPicked.containsValue(true, false));

        PlayHarness.tap("booster/egg");
        PlayHarness.run(4f);
        // findKey returns the first key whose value equals true, or 0 when none does, and 0 fails
        // every case below.
        int picked = BoosterPopup.boosterPicked.findKey(true, false, 0);
        PlayHarness.tap("booster/play");
        PlayHarness.untilPlaying();
        PlayData play = GameApplication.getSession().playData;
        assertSame(GameApplication.getGameScreen(), PlayHarness.game.getScreen());
        assertEquals(6, play.level);
        // Each booster has its own trace: 1 is the long aim line, 2 a three-ball queue, 3 the
        // level's moves plus five.
        assertTrue("booster " + picked, picked == 1 ? play.boost_long_line
                : picked == 2 ? play.boost_triple_launcher && GameplayManager.queueCapacity == 3
                : picked == 3 && play.movesLeft == LevelModel.getLevelData(6).move + 5);
    }

    /** Taps level n on the map, as its button does. */
    private static void select(int level) {
        GameApplication.getHud().sendEvent("levelHandler", "selectLevel", level, null);
        PlayHarness.run(1.5f);
        assertTrue(PlayHarness.shown("booster"));
    }
}
