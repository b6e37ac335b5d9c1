/*
 * Implements the game's RemoteConfig platform interface on Android by forwarding to the launcher.
 * Config reads go to the launcher's Firebase Remote Config, events to Firebase Analytics, and ad
 * calls to the launcher's AdManager. The AdManager exists only after initServices' remote config
 * callback runs. Until then each ad method returns false, calls its callback with false, or does
 * nothing. The constructor stores only the launcher; its other arguments are not kept.
 */
package com.game;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.PreferencesSessionStore;
import com.core.utils.SessionStorage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import lib.device.DeviceRegistration;
import lib.platform.BoolCallback;
import lib.platform.RemoteConfig;

import java.util.Iterator;
import java.util.Locale;

public class PlatformBridge implements RemoteConfig {
	AndroidLauncher launcher;
	public PlatformBridge(AdManager adManager, FirebaseRemoteConfig firebaseRemoteConfig, FirebaseAnalytics mFirebaseAnalytics, AndroidLauncher launcher) {
		this.launcher=launcher;
		// No reference to this registration object is kept.
		new DeviceRegistration("YOUR_APP_ID", Settings.Secure.getString(launcher.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	@Override
	public void log(String message) {
		Log.i("Game",message);
	}

	@Override
	public String getString(String key, String defaultValue) {

		try {
			String value=launcher.remoteConfig.getString(key);
			// An empty value counts as absent and returns defaultValue; any exception also returns
			// the default.
			if(value.equals("")){
				return defaultValue;
			}else{
				return value;
			}
		}catch (Exception e){
			return defaultValue;
		}
	}

	@Override
	public void logEvent(String name, ObjectMap<String, Object> objectMap) {
		try {
			Bundle params = new Bundle();
			Iterator<ObjectMap.Entry<String, Object>> i=objectMap.iterator();
			while(i.hasNext()){
				ObjectMap.Entry<String, Object> entry=i.next();
				// Integer and Boolean values keep their type in the Bundle. Every other value must
				// be a String: any other type makes the cast throw, and the catch then drops the
				// whole event.
				if( entry.value instanceof Integer){
					params.putInt(entry.key, (int)entry.value);
				}else if( entry.value instanceof Boolean){
					params.putBoolean(entry.key, (boolean)entry.value);
				}else{
					params.putString(entry.key, (String)entry.value);
				}
			}
			launcher.analytics.logEvent(name, params);
		}catch(Exception e){

		}
	}

	@Override
	public void onResize() {
	}

	@Override
	public String getValue(String key) {
		return null;
	}

	@Override
	public void logScreen(String screenName) {

	}

	@Override
	public void initServices() {
		launcher.initAnalytics();
		launcher.readNotificationId();
		launcher.fetchFcmToken();
		// The fetch completes asynchronously. The callback creates the AdManager whether or not
		// the fetch succeeded, so ads start even after a failed fetch.
		launcher.initRemoteConfig(task -> {
			if (task.isSuccessful()) {
				boolean updated = task.getResult();
				Log.i("Zen Launcher", "remoteconfig ok");
			} else {
				Log.i("TAG", "remoteconfig false");
			}
			launcher.adManager = new AdManager();
				// Passes the launcher's platform object as the RemoteConfig, which AdManager reads
				// for its fullscreenTime gap.
				launcher.adManager.init(launcher,launcher.platform,launcher.layout);
		});
	}

	@Override
	public void showInterstitial(BoolCallback onShown, BoolCallback onClosed) {
		if (launcher.adManager != null){
			// Only onClosed is forwarded; this method never calls onShown.
			launcher.adManager.showInterstitial(onClosed);
		}else{
			onClosed.call(false);
		}
	}

	@Override
	public boolean isFullscreenReady() {
		if(launcher.adManager != null){
			return launcher.adManager.isFullscreenReady();
		}
		return  false;
	}

	@Override
	public boolean isVideoReady() {
		if(launcher.adManager != null){
			return launcher.adManager.isVideoReady();
		}
		return  false;
	}

	@Override
	public void showRewarded(BoolCallback cb) {
		if(launcher.adManager != null){
			launcher.adManager.showRewarded(cb);
		}else{
			cb.call(false);
		}
	}

	@Override
	public boolean isBannerShowing() {
		if(launcher.adManager == null){
			return  false;
		}
		return launcher.adManager.isBannerShowing();
	}

	@Override
	public void setBannerVisible(boolean visible) {
		if(launcher.adManager != null){
			launcher.adManager.setBannerVisible(visible);
		}
	}

	@Override
	public String getLanguage() {
		Locale l=Locale.getDefault();
		return l.getLanguage();
	}

	@Override
	public SessionStorage createSessionStorage() {
		return new PreferencesSessionStore("com.billyadventure");
	}

	@Override
	public int getInt(String key, int defaultValue) {
		try {
			// The default goes in as decimal text so one parse covers both paths. A non-numeric
			// remote value such as "abc" makes parseInt throw, and defaultValue is returned.
			return Integer.parseInt(getString(key, defaultValue + ""));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	@Override
	public void loadBanner(BoolCallback boolCallback) {
		if(launcher.adManager != null){
			launcher.adManager.loadBanner(boolCallback);
		}else{
			boolCallback.call(false);
		}
	}

}
