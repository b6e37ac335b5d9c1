package com.core.model;

import com.core.model.composite.Level;
import com.game.config.GameConfig;

/**
 * Everything saved about the player (settings, profile, level progress) plus the data of the run
 * being played, which is not saved.
 */
public class Session {
    public Setting setting = new Setting();
    public Profile profile = new Profile();
    public Level level = new Level();
    public transient PlayData playData = new PlayData();

    public static Session ofDefault() {
        Session session = new Session();
        session.profile.heart = GameConfig.getLimitHeart();
        return session;
    }

    /** Brings a loaded session back within the current limits. */
    public void reBalance() {
        profile.addHeart(0);
        level.curLevel = Math.max(1, Math.min(level.curLevel, Level.maxLevel + 1));
    }

    public boolean musicOn() {
        return setting.musicOn;
    }

    public boolean soundOn() {
        return setting.soundOn;
    }

    public boolean vibrateOn() {
        return setting.vibrateOn;
    }
}
