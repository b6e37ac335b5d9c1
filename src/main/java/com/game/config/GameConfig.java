/*
 * Exposes gameplay and ad tuning values, reading GameApplication.getAdsConfig() on every call and
 * passing a default value along with each key. Booleans and floats are read as strings and parsed
 * here. Integers go through getInt directly. A few static fields hold local constants that the
 * remote config does not cover.
 */
package com.game.config;

import com.game.GameApplication;

public class GameConfig {

    public static float wobbleOut = 1.8f;

    public static float wobbleBack = 0.4f;

    /**
     * Has no initializer, so it stays 0 until something assigns it.
     */
    public static float wobbleDelay;

    /**
     * Three ascending fractions between 0 and 1.
     */
    public static float[] starThresholds = new float[]{0.178f, 0.438f, 0.81f};

    /** Nothing to fetch: every getter reads the remote config when called. */
    public static void load() {
    }

    /**
     * Delegates to getLevelFullscreenInterval, so both getters follow the key
     * "levelToShowFullscreen" (default 3).
     */
    public static int getAdsStartLevel() {
        return getLevelFullscreenInterval();
    }

    public static int getGravityBallFall() {
        return GameApplication.getAdsConfig().getInt("gravityBallFall", 500);
    }

    public static boolean isAdsBoosterEnabled() {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // such as "yes" or "1", gives false.
        return Boolean.parseBoolean(GameApplication.getAdsConfig().getString("isAdsBooster", "true"));
    }

    public static boolean isTouchParrotAdsBoosterEnabled() {
        // Default is "false", unlike the other boosters, so this stays off unless the config sets
        // it.
        return Boolean.parseBoolean(GameApplication.getAdsConfig().getString("isTouchParrotAdsBooster", "false"));
    }

    public static int getLevelRestartFullscreenInterval() {
        return GameApplication.getAdsConfig().getInt("levelRestartShowFullscreen", 5);
    }

    public static int getLevelFullscreenInterval() {
        return GameApplication.getAdsConfig().getInt("levelToShowFullscreen", 3);
    }

    public static boolean isAdsBannerShown() {
        return Boolean.parseBoolean(GameApplication.getAdsConfig().getString("showAdsBanner", "true"));
    }

    public static int getDistanceShooterBoard() {
        return GameApplication.getAdsConfig().getInt("distanceShooterBoard", 150);
    }

    public static float getAddTimeBooster() {
        // Float.parseFloat throws NumberFormatException on text such as "2s", so a malformed
        // config value fails at the call site and not at load.
        return Float.parseFloat(GameApplication.getAdsConfig().getString("add_time_booster", "2"));
    }

    public static float getAddTimeBoosterDino() {
        return Float.parseFloat(GameApplication.getAdsConfig().getString("add_time_booster_dino", "2"));
    }

    public static float getAddTimeBoosterPlus() {
        return Float.parseFloat(GameApplication.getAdsConfig().getString("add_time_booster_plus", "0.2"));
    }

    public static int getBallScore() {
        return GameApplication.getAdsConfig().getInt("getBallScore", 150);
    }

    public static int getBallShootSpeed() {
        return GameApplication.getAdsConfig().getInt("getBallShootSpeed", 2300);
    }

    public static int getEndlessBallShootSpeed() {
        return GameApplication.getAdsConfig().getInt("getBallShootSpeedEndless", 2300);
    }

    public static float getDelayDestroyBallSeconds() {
        // The config holds milliseconds as an integer, and this converts them to seconds, so the
        // default 150 becomes 0.15.
        return GameApplication.getAdsConfig().getInt("getDelayDestroyBall", 150) / 1000f;
    }

    public static int getDelayNeighbourDestroy() {
        // Returned as raw milliseconds, with no conversion to seconds as in
        // getDelayDestroyBallSeconds.
        return GameApplication.getAdsConfig().getInt("delayNeighbourDestroy", 100);
    }

    public static int getDelayRowDestroy() {
        return GameApplication.getAdsConfig().getInt("delayRowDestroy", 100);
    }

    public static float getEndlessFastSpeed() {
        return Float.parseFloat(GameApplication.getAdsConfig().getString("endless_fast_speed", "1"));
    }

    public static float getEndlessSpeed() {
        return Float.parseFloat(GameApplication.getAdsConfig().getString("endless_speed", "0.15"));
    }

    public static int getGenerateBallType() {
        return GameApplication.getAdsConfig().getInt("getGenerateBallType", 3);
    }

    public static String getItemDto() {
        // Returns an empty string when the key is unset, so callers must handle empty text.
        return GameApplication.getAdsConfig().getString("getItemDto", "");
    }

    public static int getLimitHeart() {
        return GameApplication.getAdsConfig().getInt("limit_heart", 5);
    }

    public static int getMoneyWinGame() {
        return GameApplication.getAdsConfig().getInt("getMoneyWinGame", 0);
    }

    public static int getPushBoardCombo() {
        return GameApplication.getAdsConfig().getInt("push_board_combo", 150);
    }

    public static int getPushBoardFall() {
        return GameApplication.getAdsConfig().getInt("push_board_fall", 200);
    }

    public static int getPushBoardLimit() {
        return GameApplication.getAdsConfig().getInt("push_board_limit", 300);
    }

    public static int getPushBoardStart() {
        return GameApplication.getAdsConfig().getInt("push_board_start", 50);
    }

    public static float getReduceTimeBooster() {
        return Float.parseFloat(GameApplication.getAdsConfig().getString("reduce_time_booster", "0.01"));
    }

    public static boolean isFullscreenOpen() {
        return Boolean.parseBoolean(GameApplication.getAdsConfig().getString("open_fullscreen", "true"));
    }

    public static float getTimeOutLimit() {
        return Float.parseFloat(GameApplication.getAdsConfig().getString("time_out_limit", "2"));
    }

    public static int getTimeRecoverHeart() {
        // With the defaults, this value (600) is a third of getTimeUnlimitedHeart's 1800, in the
        // same unit.
        return GameApplication.getAdsConfig().getInt("time_recover_heart", 600);
    }

    public static int getTimeReduceStar() {
        return GameApplication.getAdsConfig().getInt("time_reduce_star", 50);
    }

    public static int getTimeUnlimitedHeart() {
        return GameApplication.getAdsConfig().getInt("time_unlimited_heart", 1800);
    }
}
