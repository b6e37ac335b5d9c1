package com.game.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.PreferencesSessionStore;
import com.core.utils.SessionStorage;

import java.util.Locale;

import lib.platform.BoolCallback;
import lib.platform.RemoteConfig;

/**
 * The desktop start's platform: settings are the defaults the callers pass, events go to the log,
 * sessions are saved in the preferences as on Android.
 * Ads are a plain stand-in: an interstitial or a video is always ready, and showing one only logs
 * it and answers as after a shown ad (a video always earns its reward).
 */
public class DesktopPlatform implements RemoteConfig {
    private static final String TAG = "Platform";
    private boolean bannerVisible;

    @Override
    public void log(String message) {
        Gdx.app.log(TAG, message);
    }

    @Override
    public void logEvent(String name, ObjectMap<String, Object> params) {
        Gdx.app.log(TAG, "event " + name + " " + params);
    }

    @Override
    public void logScreen(String screenName) {
        Gdx.app.log(TAG, "screen " + screenName);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public String getValue(String key) {
        return null;
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void initServices() {
        Gdx.app.log(TAG, "services: desktop stand-ins");
    }

    @Override
    public void onResize() {
    }

    @Override
    public SessionStorage createSessionStorage() {
        return new PreferencesSessionStore("com.billyadventure");
    }

    @Override
    public boolean isFullscreenReady() {
        return true;
    }

    @Override
    public void showInterstitial(BoolCallback onShown, BoolCallback onClosed) {
        Gdx.app.log(TAG, "interstitial shown");
        onShown.call(true);
        onClosed.call(true);
    }

    @Override
    public boolean isVideoReady() {
        return true;
    }

    @Override
    public void showRewarded(BoolCallback onResult) {
        Gdx.app.log(TAG, "rewarded video shown");
        onResult.call(true);
    }

    @Override
    public boolean isBannerShowing() {
        return bannerVisible;
    }

    @Override
    public void setBannerVisible(boolean visible) {
        bannerVisible = visible;
        Gdx.app.log(TAG, "banner " + (visible ? "shown" : "hidden"));
    }

    @Override
    public void loadBanner(BoolCallback onResult) {
        onResult.call(true);
    }
}
