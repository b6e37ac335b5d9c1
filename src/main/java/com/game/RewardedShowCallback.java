/*
 * Follows a shown rewarded ad. When the ad is dismissed, it answers any caller still waiting in
 * the mediator's pendingCallback with (false, false), which happens only if no reward was given,
 * and then reloads the slot. Once the ad is on screen it clears the slot, so a second show is
 * refused.
 */
package com.game;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardedShowCallback extends FullScreenContentCallback {
    final RewardedLoadCallback loadCallback;

    RewardedShowCallback(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("ZenAds AdmobMediation", "(Rewarded)" + loadCallback.ad.unitId + " onAdDismissedFullScreenContent");
        // The reward listener clears this field first when a reward is earned, so a null here
        // means the caller was already answered with success.
        AdService.AdCallback callback = loadCallback.ad.mediator().pendingCallback;
        if (callback != null) {
            callback.onResult(false, false);
            loadCallback.ad.mediator().pendingCallback = null;
        }
        loadCallback.ad.load(loadCallback.callback);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("ZenAds AdmobMediation", "(Rewarded)" + loadCallback.ad.unitId + " onAdFailedToShowFullScreenContent");
        // no reward: answer the waiting caller and load a new ad, as after a dismissal
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("ZenAds AdmobMediation", "(Rewarded)" + loadCallback.ad.unitId + " onAdShowedFullScreenContent");
        loadCallback.ad.rewardedAd = null;
    }
}
