/*
 * Receives the outcome of one rewarded load: it stores the ad and attaches a RewardedShowCallback,
 * or on failure clears the slot, tells the fallback walk, and for the auto-retry slot schedules a
 * reload in ten seconds while retries remain.
 */
package com.game;

import android.util.Log;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    final AdmobMediator.RewardedSlot ad;
    final AdmobMediator.LoadErrorCallback callback;

    RewardedLoadCallback(AdmobMediator.RewardedSlot ad, AdmobMediator.LoadErrorCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.d("ZenAds AdmobMediation", "(Rewarded)" + ad.unitId + " Error " + adError.getMessage());
        ad.rewardedAd = null;
        if (callback != null)
            callback.onDone();

        if (ad.autoRetry) {
            // As for interstitials, a slot starting at 10 retries at most 9 times, because the
            // decrement comes before the check.
            ad.retries -= 1;
            if (ad.retries > 0) {
                Timer.schedule(new RewardedReloadTask(this), 10);
            }
        }

    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        Log.d("ZenAds AdmobMediation", "(Rewarded)" + ad.unitId + " loaded");
        ad.rewardedAd = rewardedAd;
        rewardedAd.setFullScreenContentCallback(new RewardedShowCallback(this));
    }
}
