/*
 * Wraps the Mobile Ads SDK behind AdService, keeping three fallback lists of ad unit ids for
 * banners, interstitials and rewarded ads. init picks each list from the remote config or the
 * built-in default, then starts the SDK; the SDK's completion callback builds one slot per id and
 * begins loading the first slot of each list. When a load fails, the slot's LoadErrorCallback
 * moves the list's index to the next id until the last one is reached. Only the last interstitial
 * and rewarded slots retry on their own, through the timer tasks. The public methods read the slot
 * arrays, the visible flag and the two pending callbacks, all shared with the inner slot classes.
 */
package com.game;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Arrays;

import lib.platform.RemoteConfig;

public class AdmobMediator implements AdService {
    /**
     * Invoked when a slot's load fails; the fallback loops use it to move on to the next unit id.
     */
    public interface LoadErrorCallback {
        void onDone();
    }

    /**
     * Replaced in init by either the default list or the comma-split config value; static, so
     * every instance sees the last assignment.
     */
    private static String[] bannerIds = {};
    private final static String[] defaultBannerIds = {
            "YOUR_ADMOB_BANNER_UNIT_ID"
    };

    private static String[] interIds = {};
    private final static String[] defaultInterIds = {
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
    };
    private static String[] videoIds = {};
    private final static String[] defaultVideoIds = {
            "YOUR_ADMOB_REWARDED_UNIT_ID"
    };

    /**
     * Wanted banner visibility; applied each time a banner finishes loading and each time
     * setBannerVisible runs, and read on the UI thread inside show.
     */
    boolean visible = false;

    /**
     * One banner unit id; load builds a fresh AdView and wrapper layout each time, and remove
     * detaches and destroys them again.
     */
    public class BannerAd {
        String unitId;
        AdView adView;
        RelativeLayout layout = null;

        public BannerAd(String unitId) {
            this.unitId = unitId;
            adView = null;
        }

        /**
         * Adds the wrapper layout to the container before the request, so the view is in place
         * when the ad arrives; failure goes to callback, success goes to bannerCallback.
         */
        public void load(LoadErrorCallback callback) {
            Log.d("ZenAds AdmobMediation", "(Banner)" + unitId + " request");
            adView = new AdView(activity);
            adView.setAdUnitId(unitId);
            // Computed by the first banner that loads and reused by all later ones, so a later
            // width change does not resize banners.
            if (adSize == null) {
                adSize = createAdSize();
            }
            adView.setAdSize(adSize);
            // block focus for the ad's child views
            adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            adView.setBackgroundColor(Color.BLACK);

            layout = new RelativeLayout(activity);
            container.addView(layout);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Anchors the banner to the bottom edge, centred, with its height taken from the
            // adaptive size in pixels.
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            relativeParams.height = adSize.getHeightInPixels(activity);
            layout.addView(this.adView, relativeParams);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d("ZenAds AdmobMediation", "(Banner)" + unitId + " Error " + adError.getMessage());
                    super.onAdFailedToLoad(adError);
                    if (callback != null) {
                        callback.onDone();
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                    Log.d("ZenAds AdmobMediation", "(Banner)" + unitId + " loaded");
                    super.onAdLoaded();
                    // Hides the view first; show then re-applies the visible flag on the UI
                    // thread, so a banner that arrives while banners are switched off stays
                    // hidden.
                    adView.setVisibility(View.GONE);
                    show();
                    if (bannerCallback != null) {
                        // Answers with (loaded, current visibility) and clears the field, so a
                        // later reload reports only to its own caller.
                        bannerCallback.onResult(true, visible);
                        bannerCallback = null;
                    }
                }

                @Override
                public void onAdOpened() {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        /**
         * Reverses load: detaches the wrapper layout from the container and destroys the AdView; a
         * later load builds new ones.
         */
        public void remove() {
            container.removeView(layout);
            adView.destroy();
        }

        public void show() {
            if (adView != null) {
                // View visibility is changed on the UI thread; visible is read when the posted
                // code runs, not when it is posted.
                activity.runOnUiThread(() -> {
                    if (visible) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Holds the loaded interstitial, or null. autoRetry is true only for the last slot, and
     * retries limits how many timed reloads InterstitialLoadCallback schedules.
     */
    public class InterstitialSlot {
        String unitId;
        boolean autoRetry;
        int retries = 10;
        InterstitialAd interstitialAd;

        public InterstitialSlot(String unitId, boolean autoRetry) {
            this.unitId = unitId;
            this.autoRetry = autoRetry;
            this.interstitialAd = null;
        }

        public boolean isLoaded() {
            return interstitialAd != null;
        }

        /**
         * The result arrives later in InterstitialLoadCallback, which either stores the ad or
         * calls callback.
         */
        public void load(LoadErrorCallback callback) {
            Log.d("ZenAds AdmobMediation", "(Inter)" + unitId + " request");
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, unitId, adRequest, new InterstitialLoadCallback(this, callback));
        }

        /**
         * Does nothing if no ad is loaded; the field is cleared by InterstitialShowCallback once
         * the ad is on screen.
         */
        public void show() {
            if (interstitialAd != null) {
                activity.runOnUiThread(() -> {
                    interstitialAd.show(activity);
                    Log.d("ZenAds AdmobMediation", "(Inter)" + unitId + " show");
                });
            }
        }

        /**
         * Lets the top-level callback and task classes reach the outer instance's activity and
         * pendingCallback.
         */
        AdmobMediator mediator() {
            return AdmobMediator.this;
        }
    }

    /**
     * Same shape as InterstitialSlot, but for rewarded ads, which report the reward through the
     * mediator's pendingCallback.
     */
    public class RewardedSlot {
        String unitId;
        boolean autoRetry;
        int retries = 10;
        RewardedAd rewardedAd;

        public RewardedSlot(String unitId, boolean autoRetry) {
            this.unitId = unitId;
            this.autoRetry = autoRetry;
            this.rewardedAd = null;
        }

        public boolean isLoaded() {
            return rewardedAd != null;
        }

        public void load(LoadErrorCallback callback) {
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + unitId + " request");
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, unitId, adRequest, new RewardedLoadCallback(this, callback));
        }

        /**
         * The whole check runs on the UI thread. A reward answers (true, false) and clears
         * pendingCallback, so when the ad is dismissed RewardedShowCallback finds null and does
         * not answer a second time; a dismissal without a reward answers (false, false) there
         * instead.
         */
        public void show(AdCallback callback) {
            activity.runOnUiThread(() -> {
                if (rewardedAd != null) {
                    Log.d("ZenAds AdmobMediation", "(Rewarded)" + unitId + " show");

                    pendingCallback = callback;
                    rewardedAd.show(activity, rewardItem -> {
                        Log.d("ZenAds AdmobMediation", "(Rewarded)" + unitId + " onReward");
                        if (pendingCallback != null) {
                            pendingCallback.onResult(true, false);
                            pendingCallback = null;
                        }
                    });
                } else {
                    // No ad is loaded in this slot, so the caller is answered at once.
                    Log.d("ZenAds AdmobMediation", "(Rewarded)" + unitId + " not ready");
                    callback.onResult(false, false);
                    pendingCallback = null;
                }
            });
        }

        AdmobMediator mediator() {
            return AdmobMediator.this;
        }
    }

    @Override
    public void setBannerVisible(boolean val) {
        // Stored even before banners exist, so the first banner to load picks it up.
        visible = val;
        if (banners == null) return;
        // Only the banner at the current index matters; earlier ones were removed while the list
        // was walked.
        BannerAd b = banners[bannerIndex];
        if (b != null) {
            b.show();
        }
    }

    @Override
    public boolean isBannerShowing() {
        if (banners == null) return false;
        BannerAd b = banners[bannerIndex];
        // Both the wanted flag and the actual view state must say visible.
        return visible && b != null && b.adView != null && b.adView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void loadBanner(AdCallback callback) {
        if (banners == null) {
            callback.onResult(false, false);
            return;
        }
        bannerCallback = callback;
        banners[bannerIndex].remove();
        loadBanner();
    }

    @Override
    public boolean isRewardedReady() {
        if (rewardeds == null) return false;
        for (RewardedSlot r : rewardeds) {
            if (r != null && r.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showRewarded(AdCallback callback) {
        if (rewardeds == null) {
            callback.onResult(false, false);
            return;
        }
        // Uses the first loaded slot in list order; that slot answers the callback later, from its
        // own show.
        for (RewardedSlot r : rewardeds) {
            if (r != null && r.isLoaded()) {
                r.show(callback);
                return;
            }
        }
        callback.onResult(false, false);
    }

    @Override
    public boolean isFullscreenReady() {
        if (interstitials == null) return false;
        for (InterstitialSlot i : interstitials) {
            if (i != null && i.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(Activity activity, RemoteConfig config, FrameLayout container, boolean enableBanners) {
        this.activity = activity;
        this.container = container;

        bannerIds = defaultBannerIds;
        interIds = defaultInterIds;
        videoIds = defaultVideoIds;

        String ids = config.getString("ADMOB_BANNER_IDS", "default");
        // A config value such as "a,b" gives two slots tried in order a, then b; the value
        // "default" keeps the built-in list.
        if (!ids.equals("default")) {
            Log.d("ZenAds AdmobMediation", "New Banners Config" + ids);
            bannerIds = ids.split(",");
        }

        ids = config.getString("ADMOB_FULLSCREEN_IDS", "default");
        if (!ids.equals("default")) {
            Log.d("ZenAds AdmobMediation", "New Inter Config" + ids);
            interIds = ids.split(",");
        }

        ids = config.getString("ADMOB_VIDEO_IDS", "default");
        if (!ids.equals("default")) {
            Log.d("ZenAds AdmobMediation", "New Video Config" + ids);
            videoIds = ids.split(",");
        }

        // Set before initialize, so requests from the listed devices count as test requests.
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        requestConfiguration.setTestDeviceIds(Arrays.asList(new String[]{"YOUR_TEST_DEVICE_ID_1", "YOUR_TEST_DEVICE_ID_2"}));
        MobileAds.setRequestConfiguration(requestConfiguration.build());

        MobileAds.initialize(activity, initializationStatus -> {
            if (enableBanners)
                initBanners();
            initInterstitials();
            initRewarded();
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void showFullscreen(AdCallback callback) {
        if (interstitials == null) {
            callback.onResult(false, false);
            return;
        }
        for (InterstitialSlot i : interstitials) {
            if (i != null && i.isLoaded()) {
                i.show();
                callback.onResult(true, false);
                return;
            }
        }
        callback.onResult(false, false);
    }

    Activity activity;
    FrameLayout container;
    AdSize adSize;

    BannerAd[] banners;
    InterstitialSlot[] interstitials;
    RewardedSlot[] rewardeds;
    /**
     * The caller waiting on a rewarded show; one field shared by all rewarded slots, set in
     * RewardedSlot.show and cleared by the reward or by the dismissal.
     */
    AdCallback pendingCallback = null;
    /**
     * The caller of loadBanner(callback); answered and cleared by whichever comes first, a
     * successful load or the end of the id list.
     */
    AdCallback bannerCallback = null;

    /**
     * Position in the banner list; loadBanner only increases it, and initBanners resets it to 0.
     */
    int bannerIndex = 0;

    void initBanners() {
        Log.d("ZenAds AdmobMediation", "InitBanner");

        banners = new BannerAd[bannerIds.length];
        for (int t = 0; t < bannerIds.length; ++t) {
            banners[t] = new BannerAd(bannerIds[t]);
        }
        bannerIndex = 0;
        loadBanner();
    }

    /**
     * Walks the banner ids on failure. With three ids: id 0 fails, its views are removed and index
     * 1 loads; id 1 fails and index 2 loads; if id 2 fails, 2 >= 3-1, so bannerCallback gets
     * (false, false) and the index stays at 2 for the next loadBanner(callback). Banners never
     * retry on a timer.
     */
    void loadBanner() {
        BannerAd b = banners[bannerIndex];
        if (b != null) {
            b.load(() -> {
                if (bannerIndex >= banners.length - 1) {
                    Log.d("ZenAds AdmobMediation", "No banner ad to load. Try to reload previous banner ad id");
                    if (bannerCallback != null) {
                        bannerCallback.onResult(false, false);
                        bannerCallback = null;
                    }
                } else {
                    b.remove();
                    bannerIndex += 1;
                    loadBanner();
                }
            });
        }
    }

    int interIndex = 0;

    void initInterstitials() {
        Log.d("ZenAds AdmobMediation", "InitInterstitial");

        interstitials = new InterstitialSlot[interIds.length];
        for (int t = 0; t < interIds.length; ++t) {
            interstitials[t] = new InterstitialSlot(interIds[t], t == interIds.length - 1);
        }
        interIndex = 0;
        loadInterstitial();
    }

    /**
     * Same walk as loadBanner, without removing anything; failed earlier slots stay in the array
     * with a null ad. Retry failures of the last slot call this callback again, and with the index
     * already at the end it only logs.
     */
    void loadInterstitial() {
        InterstitialSlot i = interstitials[interIndex];
        if (i != null) {
            i.load(() -> {
                if (interIndex >= interstitials.length - 1) {
                    Log.d("ZenAds AdmobMediation", "No inter ad to load. Try to reload previous inter ad id");
                } else {
                    interIndex += 1;
                    loadInterstitial();
                }
            });
        }
    }

    int rewardIndex = 0;

    /**
     * Same walk as loadInterstitial, over the rewarded slots.
     */
    void loadRewarded() {
        RewardedSlot r = rewardeds[rewardIndex];
        if (r != null) {
            r.load(() -> {
                if (rewardIndex >= rewardeds.length - 1) {
                    Log.d("ZenAds AdmobMediation", "No reward ad to load. Try to reload previous reward ad id");
                } else {
                    rewardIndex += 1;
                    loadRewarded();
                }
            });
        }
    }

    void initRewarded() {
        Log.d("ZenAds AdmobMediation", "InitVideoReward");

        rewardeds = new RewardedSlot[videoIds.length];
        for (int t = 0; t < videoIds.length; ++t) {
            // Only the last slot gets autoRetry, so timed retries happen only after every earlier
            // id has failed.
            rewardeds[t] = new RewardedSlot(videoIds[t], t == videoIds.length - 1);
        }
        rewardIndex = 0;
        loadRewarded();
    }

    /**
     * Converts the screen width from pixels to dp for an adaptive anchored banner, e.g. 1080 px at
     * density 2.625 gives 411.43, which the cast truncates to 411 dp.
     */
    AdSize createAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
