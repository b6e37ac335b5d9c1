/*
 * Contract for saving a Session and loading it back through a LoadCallback.
 */
package com.core.utils;

import com.core.model.Session;

public interface SessionStorage {

    void save();

    void load(LoadCallback callback);


    interface LoadCallback {
        void onLoaded(Session session);

    }

}
