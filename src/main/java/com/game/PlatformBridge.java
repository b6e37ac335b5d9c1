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
		new DeviceRegistration("YOUR_APP_ID", Settings.Secure.getString(launcher.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	@Override
	public void log(String s) {
		Log.i("Game",s);
	}

	@Override
	public String getString(String s, String s1) {

		try {
			String v=launcher.remoteConfig.getString(s);
			if(v.equals("")){
				return s1;
			}else{
				return v;
			}
		}catch (Exception e){
			return s1;
		}
	}

	@Override
	public void logEvent(String s, ObjectMap<String, Object> objectMap) {
		try {
			Bundle params = new Bundle();
			Iterator<ObjectMap.Entry<String, Object>> i=objectMap.iterator();
			while(i.hasNext()){
				ObjectMap.Entry<String, Object> n=i.next();
				if( n.value instanceof Integer){
					params.putInt(n.key, (int)n.value);
				}else if( n.value instanceof Boolean){
					params.putBoolean(n.key, (boolean)n.value);
				}else{
					params.putString(n.key, (String)n.value);
				}
			}
			launcher.analytics.logEvent(s, params);
		}catch(Exception e){

		}
	}

	@Override
	public void onResize() {
	}

	@Override
	public String getValue(String s) {
		return null;
	}

	@Override
	public void logScreen(String s) {

	}

	@Override
	public void initServices() {
		launcher.initAnalytics();
		launcher.readNotificationId();
		launcher.fetchFcmToken();
		launcher.initRemoteConfig(task -> {
			if (task.isSuccessful()) {
				boolean updated = task.getResult();
				Log.i("Zen Launcher", "remoteconfig ok");
			} else {
				Log.i("TAG", "remoteconfig false");
			}
			launcher.adManager = new AdManager();
				launcher.adManager.init(launcher,launcher.platform,launcher.layout);
		});
	}

	@Override
	public void showInterstitial(BoolCallback cb, BoolCallback cb2) {
		if (launcher.adManager != null){
			launcher.adManager.showInterstitial(cb2);
		}else{
			cb2.call(false);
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
	public void setBannerVisible(boolean b) {
		if(launcher.adManager != null){
			launcher.adManager.setBannerVisible(b);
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
	public int getInt(String s, int i) {
		try {
			return Integer.parseInt(getString(s, i + ""));
		} catch (Exception e) {
			return i;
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
