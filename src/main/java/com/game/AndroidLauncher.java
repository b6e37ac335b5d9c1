/*
 * Android activity that starts the libGDX game inside a full-screen FrameLayout and gives it a
 * PlatformBridge built from the launcher's ad manager, remote config and analytics fields. Helper
 * methods set up Firebase analytics, fetch and activate remote config, log the messaging token,
 * and read a notification id from the launching intent. When an ad manager is present, it is
 * paused and resumed together with the activity.
 */
package com.game;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.leaf.dinobbs.R;

import lib.platform.RemoteConfig;

public class AndroidLauncher extends AndroidApplication {
    FrameLayout layout;

    RemoteConfig platform;

    /**
     * -1 means no notification id; readNotificationId sets it from the intent.
     */
    int pendingId = -1;

    AdManager adManager = null;

    public FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;

    public void fetchFcmToken() {
        // Runs asynchronously; on success the token is only logged, and on failure a warning with
        // the exception is logged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("Zen Launcher", "Fetching FCM registration token failed", task.getException());
                return;
            }

            // Get new FCM registration token
            String token = task.getResult();
            Log.d("Zen Launcher", "token: " + token);
        });
    }

    void initAnalytics() {
        try {
            // Any exception is printed, and analytics then keeps its earlier value.
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRemoteConfig(OnCompleteListener<Boolean> listener) {
        Log.d("Zen Launcher", "InitRemoteConfig");
        try {

            remoteConfig = FirebaseRemoteConfig.getInstance();

            // Cached values are reused for up to 3600 seconds, one hour, before another fetch goes
            // to the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();

            // Defaults come from the bundled XML resource and apply until fetched values are
            // activated.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(configSettings);

            Task<Boolean> task = remoteConfig.fetchAndActivate();
            // The listener is tied to this activity's lifecycle and receives true when newly
            // fetched values were activated; any exception during setup is swallowed and the
            // listener is never called.
            task.addOnCompleteListener(this, listener);

        } catch (Exception ignore) {
        }
    }

    void readNotificationId() {
        // The id extra defaults to -1 when absent, and the value 1999 is also turned into -1.
        pendingId = getIntent().getIntExtra("id", -1);
        if (pendingId == 1999) {
            pendingId = -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        // Requests 3 samples for multisample anti-aliasing.
        configuration.numSamples = 3;
        configuration.useImmersiveMode = true;

        platform = new PlatformBridge(adManager, remoteConfig, analytics, this);

        // Short-edges cutout mode lets the window extend into the display cutout; the setting
        // exists only from Android P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getApplicationWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // GameApplication receives the bridge as its platform interface, and the returned view is
        // placed in a FrameLayout used as the content view.
        View gameView = initializeForView(new GameApplication(platform), configuration);
        layout = new FrameLayout(this);
        layout.addView(gameView);
        setContentView(layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Ads are paused before the superclass pause and resumed after the superclass resume.
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adManager != null) {
            adManager.resume();
        }
    }

}
