package com.core.model;

import com.game.config.GameConfig;

public class Profile {
    public int heart;
    /** Epoch seconds when the current heart regeneration started. */
    public double timeRecoverHeart;
    public boolean isUnlimitedHeart;
    /** Epoch seconds when the unlimited hearts started. */
    public double timeUnlimitedHeart;
    public int bestScore;
    public boolean firstOpen;
    public boolean isShowFullScreenOpen;
    /** Epoch milliseconds of the last visit to the level map. */
    public long lastOnline;

    /** Adds (or with a negative value takes) hearts, keeping them within 0 and the heart limit. */
    public void addHeart(int value) {
        heart = Math.max(0, Math.min(heart + value, GameConfig.getLimitHeart()));
    }

    public boolean isFullHeart(int limit) {
        return heart >= limit;
    }

    public boolean isNotHeart() {
        return heart <= 0 && !isUnlimitedHeart;
    }
}
