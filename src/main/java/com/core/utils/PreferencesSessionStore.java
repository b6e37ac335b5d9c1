/*
 * Stores one Session as JSON under a key in the preferences named def. load parses it back and
 * always hands the callback a session, falling back to a default one.
 */
package com.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.core.model.Session;
import com.game.GameApplication;

public class PreferencesSessionStore implements SessionStorage {
    protected Preferences prefs;
    protected Json json;
    protected Session session;
    protected String key;

    public PreferencesSessionStore(String key) {
        json = new Json();
        // Lets stored JSON carry fields that Session no longer has without failing to parse.
        json.setIgnoreUnknownFields(true);
        prefs = Gdx.app.getPreferences("def");
        session = Session.ofDefault();
        this.key = key;
    }

    @Override
    public void save() {
        String save = json.toJson(session, Session.class);
        prefs.putString(key, save);
        prefs.flush();
    }

    @Override
    public void load(LoadCallback callback) {
        String sessionStr = prefs.getString(key, "");
        try {
            session = json.fromJson(Session.class, sessionStr);
            session.reBalance();
            callback.onLoaded(session);
        } catch (Exception x) {
            GameApplication.getAdsConfig().log("[session] " + x.getMessage());
            session = Session.ofDefault();
            callback.onLoaded(session);
        }
    }
}
