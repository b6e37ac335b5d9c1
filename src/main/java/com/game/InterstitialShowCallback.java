/*
 * Tracks a shown interstitial: clears the slot while the ad is on screen, so isLoaded reports
 * false, and loads the same slot again with the same callback after dismissal. A failure to show
 * only logs, which leaves the ad stored in its slot.
 */
package com.game;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialShowCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("ZenAds AdmobMediation", "(Inter)" + loadCallback.ad.unitId + " onAdDismissedFullScreenContent");

        loadCallback.ad.load(loadCallback.callback);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("ZenAds AdmobMediation", "(Inter)" + loadCallback.ad.unitId + " onAdFailedToShowFullScreenContent");

    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("ZenAds AdmobMediation", "(Inter)" + loadCallback.ad.unitId + " onAdShowedFullScreenContent");
        loadCallback.ad.interstitialAd = null;
    }
}
