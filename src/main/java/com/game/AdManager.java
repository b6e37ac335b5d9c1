/*
 * Wraps one AdService, created as an AdmobMediator in init, and adds a minimum time gap between
 * interstitials. Readiness, banner and rewarded calls pass straight through to that service. init
 * must run before any other method except pause and resume, which skip the call while no service
 * exists. Service callbacks are turned into BoolCallback results for the caller.
 */
package com.game;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import lib.platform.BoolCallback;
import lib.platform.RemoteConfig;

public class AdManager  {
    Activity activity;
    RemoteConfig config;
    FrameLayout container;
    /**
     * Time in milliseconds of the last interstitial request. Zero lets the first ready
     * interstitial pass the gap check.
     */
    long lastShownTime=0;
    AdService ads =null;



    public void init(Activity activity, RemoteConfig config, FrameLayout container) {
        Log.i("ZenAds", "InitAd");
        this.activity = activity;
        this.config = config;
        this.container = container;
        ads=new AdmobMediator();
        ads.init(activity,config,container,true);
    }


    public boolean isFullscreenReady() {
        return ads.isFullscreenReady();
    }

    public boolean isBannerShowing() {
        return ads.isBannerShowing();
    }

    public void setBannerVisible(boolean visible) {
        ads.setBannerVisible(visible);
    }

    public void showInterstitial(final BoolCallback cb) {
        if(!ads.isFullscreenReady()){
             cb.call(false);
             return;
        }
        // The gap comes from the config key "fullscreenTime", 80000 ms by default. With
        // lastShownTime 10000, a call at 95000 sees 85000 and shows; a call at 85000 is refused.
        if(System.currentTimeMillis()-lastShownTime>config.getInt("fullscreenTime",80000)){
            AdService.AdCallback adcb= new AdService.AdCallback() {
                @Override
                public void onResult(boolean shown, boolean bannerVisible) {
                    // Reports true once the service answers, whatever shown holds.
                    cb.call(true);
                }
            };
            ads.showFullscreen(adcb);
            // Stamped right after the request, so the next gap counts from the request, not from
            // when the ad closes.
            lastShownTime= System.currentTimeMillis();
        }else{
            cb.call(false);
        }
    }

    public boolean isVideoReady() {
        return ads.isRewardedReady();
    }

    public void showRewarded(final BoolCallback cb) {
        AdService.AdCallback adcb= new AdService.AdCallback() {
            @Override
            public void onResult(boolean shown, boolean bannerVisible) {
                cb.call(shown);
            }
        };
        ads.showRewarded(adcb);
    }

    public void loadBanner(final BoolCallback cb) {
        AdService.AdCallback adcb= new AdService.AdCallback() {
            @Override
            public void onResult(boolean shown, boolean bannerVisible) {
                cb.call(shown);
            }
        };
        ads.loadBanner(adcb);
    }

    public void pause() {
        if(ads!=null){
            ads.onPause();
        }
    }
    public void resume() {
        if(ads!=null) {
            ads.onResume();

        }
    }


}
