/*
 * Performs a scheduled interstitial reload: it takes the activity from the slot's mediator and
 * posts the load to the UI thread, reusing the original callback so later failures still reach the
 * fallback walk.
 */
package com.game;

import android.app.Activity;

import com.badlogic.gdx.utils.Timer;

class InterstitialReloadTask extends Timer.Task {
    final InterstitialLoadCallback loadCallback;

    InterstitialReloadTask(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        Activity activity = loadCallback.ad.mediator().activity;
        AdmobMediator.LoadErrorCallback callback = loadCallback.callback;
        activity.runOnUiThread(() -> loadCallback.ad.load(callback));
    }
}
