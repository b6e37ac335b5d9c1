package com.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.core.utils.PreferencesSessionStore;
import com.game.GameApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lib.platform.RemoteConfig;

/** The session saved through PreferencesSessionStore, and the heart rules (remote config at its defaults). */
public class SessionTest {
    private static final String PREFS_DIR = ".dinobbs-session-test/";
    private static HeadlessApplication app;

    @BeforeClass
    public static void startApp() {
        RemoteConfig config = mock(RemoteConfig.class);
        when(config.getInt(anyString(), anyInt())).thenAnswer(call -> call.getArgument(1));
        when(config.getString(anyString(), anyString())).thenAnswer(call -> call.getArgument(1));
        HeadlessApplicationConfiguration appConfig = new HeadlessApplicationConfiguration();
        appConfig.preferencesDirectory = PREFS_DIR;
        app = new HeadlessApplication(new GameApplication(config) {
            @Override public void create() { }
            @Override public void render() { }
            @Override public void resize(int width, int height) { }
            @Override public void pause() { }
            @Override public void dispose() { }
        }, appConfig);
    }

    @AfterClass
    public static void stopApp() {
        Gdx.files.external(PREFS_DIR).deleteDirectory();
        app.exit();
    }

    @Test
    public void savedSessionComesBack() {
        Session[] loaded = new Session[1];
        PreferencesSessionStore store = new PreferencesSessionStore("session_test");
        store.load(session -> loaded[0] = session);
        Session played = loaded[0];
        assertEquals(5, played.profile.heart);

        played.setting.musicOn = false;
        played.setting.setLocaleId(2);
        played.profile.addHeart(-2);
        played.profile.timeRecoverHeart = 1700000000.5;
        played.profile.bestScore = 1200;
        played.level.putStar(1, 3);
        played.level.putStar(2, 1);
        played.level.curLevel = 3;
        played.level.addAccStars(4);
        played.playData.score = 500;
        store.save();

        new PreferencesSessionStore("session_test").load(session -> loaded[0] = session);
        Session restored = loaded[0];
        assertNotSame(played, restored);
        assertFalse(restored.musicOn());
        assertTrue(restored.soundOn());
        assertEquals("vi", restored.setting.getI18nKey());
        assertEquals(3, restored.profile.heart);
        assertEquals(1700000000.5, restored.profile.timeRecoverHeart, 0);
        assertEquals(1200, restored.profile.bestScore);
        assertEquals(3, restored.level.getStar(1));
        assertEquals(1, restored.level.getStar(2));
        assertEquals(0, restored.level.getStar(3));
        assertEquals(3, restored.level.getUnlockedLevels());
        assertEquals(4, restored.level.getAccStars());
        assertEquals(0, restored.playData.score);
    }

    @Test
    public void heartsStayWithinTheLimitAndUnlimitedHeartsNeverRunOut() {
        Profile profile = Session.ofDefault().profile;
        assertTrue(profile.isFullHeart(5));
        profile.addHeart(1);
        assertEquals(5, profile.heart);
        profile.addHeart(-7);
        assertEquals(0, profile.heart);
        assertTrue(profile.isNotHeart());
        profile.isUnlimitedHeart = true;
        assertFalse(profile.isNotHeart());
    }
}
