/*
 * Opens home's settings with walk.mp3 playing. The music switch is checked against both the
 * session's setting and the cached Music, which verify shows to be a Mockito mock. The sound
 * switch is checked through the click a later tap plays: none while muted, exactly one once sound
 * is back on. Then the vi flag must switch the key and show the popup's and home's texts from the
 * vi bundle, and en switches the key back.
 */
package com.game.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.model.Setting;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudPanel;
import com.game.GameApplication;
import com.game.gameplay.PlayHarness;

import org.junit.Test;

/** Home's settings: the switches set the session and mute the sound player; a flag changes the language and the texts. */
public class SettingPopupTest {

    @Test
    public void switchesMuteAndUnmuteAndAFlagChangesTheLanguage() {
        PlayHarness.show(GameApplication::getMainScreen);
        Setting setting = GameApplication.getSession().setting;
        Music music = GameApplication.getCache().getMusic("walk.mp3");
        Sound click = GameApplication.getCache().getSound("click1.mp3");
        SoundPlayer.playMusic("walk.mp3");
        PlayHarness.tap("main/setting");
        PlayHarness.run(1f);
        assertTrue(PlayHarness.shown("setting"));

        // Clearing drops any call made while the music started, so the pause and play checks count
        // only the switch's taps.
        clearInvocations(music);
        PlayHarness.tap("setting/gr_m/music");
        assertFalse(setting.musicOn);
        verify(music).pause();
        PlayHarness.tap("setting/gr_m/music");
        assertTrue(setting.musicOn);
        verify(music).play();

        PlayHarness.tap("setting/gr_s/sound");
        assertFalse(setting.soundOn);
        // Cleared after the sound tap, so only the vibrate tap can play a click while sound is
        // off.
        clearInvocations(click);
        PlayHarness.tap("setting/gr_v/vibrate");
        assertFalse(setting.vibrateOn);
        verify(click, never()).play();
        PlayHarness.tap("setting/gr_s/sound");
        PlayHarness.tap("setting/gr_v/vibrate");
        assertTrue(setting.soundOn && setting.vibrateOn);
        verify(click).play();

        PlayHarness.tap("setting/grid/vi");
        I18NBundle vi = GameApplication.getCache().getBundle("vi");
        assertEquals("vi", setting.getI18nKey());
        assertEquals(vi.get("setting"), GameApplication.getHud().find("setting/title", Label.class).getText().toString());
        assertEquals(vi.get("adventure"), GameApplication.getHud().find("main/level", HudPanel.class).getLabel().getText().toString());
        PlayHarness.tap("setting/grid/en");
        assertEquals("en", setting.getI18nKey());

        PlayHarness.tap("setting/close");
        assertFalse(PlayHarness.shown("setting"));
    }
}
