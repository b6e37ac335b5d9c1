/*
 * Receives the outcome of one interstitial load. On success it stores the ad in its slot and
 * attaches a show callback that reloads the slot after dismissal. On failure it clears the slot,
 * tells the fallback walk, and for the auto-retry slot schedules another load ten seconds later
 * while retries remain.
 */
package com.game;

import android.util.Log;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdmobMediator.InterstitialSlot ad;
    final AdmobMediator.LoadErrorCallback callback;

    InterstitialLoadCallback(AdmobMediator.InterstitialSlot ad, AdmobMediator.LoadErrorCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.d("ZenAds AdmobMediation", "(Inter)" + ad.unitId + " Error  " + adError.getMessage());
        ad.interstitialAd = null;
        if (callback != null)
            callback.onDone();
        if (ad.autoRetry) {
            // Decremented before the check, so a slot starting at 10 schedules at most 9 reloads;
            // the code here never resets it.
            ad.retries -= 1;
            if (ad.retries > 0) {
                // The libGDX timer delay is in seconds.
                Timer.schedule(new InterstitialReloadTask(this), 10);
            }
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.d("ZenAds AdmobMediation", "(Inter)" + ad.unitId + " loaded");
        ad.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
    }
}
