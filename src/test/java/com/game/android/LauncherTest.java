package com.game.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.game.AndroidLauncher;
import com.game.GameApplication;
import com.google.android.gms.measurement.AppMeasurementService;

import lib.platform.RemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Starts AndroidLauncher as a phone would and hands the tests the game's platform bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public abstract class LauncherTest {
    protected AndroidLauncher launcher;
    protected RemoteConfig config;

    @Before
    public void startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // what a phone gives an installed app: its manifest permissions and its own analytics service
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK);
        // The binder the analytics service returns for its start intent, registered below so
        // bindService to that component connects.
        IBinder measurement = Robolectric.buildService(AppMeasurementService.class).create().get()
                .onBind(new Intent("com.google.android.gms.measurement.START"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class), measurement);

        // setup() takes the activity through create, start and resume, so the game exists once
        // this returns.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Read after setup, from the running game, so tests use the same object the game uses.
        config = GameApplication.getAdsConfig();
    }

    /** initServices as LoadingScreen calls it, then the main thread runs what the tasks posted. */
    protected void initServices() {
        // Services start tasks that post back to the main thread; nothing posted has run yet at
        // this point.
        config.initServices();
        idle();
    }

    protected static void idle() {
        // Runs only what is queued on the main looper now; work still running on other threads is
        // not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
