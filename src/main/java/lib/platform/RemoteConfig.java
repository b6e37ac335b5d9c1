/*
 * Declares the platform services the game calls: remote config values, analytics logging, session
 * storage, and fullscreen, rewarded and banner ads. The ad methods report back through
 * BoolCallback instead of return values, and the ready and showing checks let callers test state
 * before acting.
 */
package lib.platform;

import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.SessionStorage;

public interface RemoteConfig {
    void log(String message);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    String getValue(String key);

    String getLanguage();

    void logEvent(String name, ObjectMap<String, Object> params);

    void logScreen(String screenName);

    void initServices();

    void onResize();

    SessionStorage createSessionStorage();

    boolean isFullscreenReady();

    void showInterstitial(BoolCallback onShown, BoolCallback onClosed);

    boolean isVideoReady();

    void showRewarded(BoolCallback onResult);

    boolean isBannerShowing();

    void setBannerVisible(boolean visible);

    void loadBanner(BoolCallback onResult);
}
