/*
 * Contract for an ad backend: init with optional banners, fullscreen and rewarded ads with
 * readiness checks, banner loading and visibility, and activity pause and resume hooks. Results
 * come back through AdCallback.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import lib.platform.RemoteConfig;

public interface AdService {
    public interface AdCallback {
        void onResult(boolean shown, boolean bannerVisible);
    }
    public void init(Activity activity, RemoteConfig config, FrameLayout container, boolean enableBanners);
    void showFullscreen(final AdCallback callback);
    void setBannerVisible(final boolean visible);
    boolean isFullscreenReady();
    boolean isRewardedReady();
    void showRewarded(final AdCallback callback);
    boolean isBannerShowing();
    void loadBanner(final AdCallback callback);
    void onPause();
    void onResume();
}
