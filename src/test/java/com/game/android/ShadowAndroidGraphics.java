package com.game.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's GL is a device: Robolectric has no EGL, so the GLES 2.0 check answers yes. */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    /**
     * Only this method is replaced; the rest of AndroidGraphics runs as it is, because
     * LauncherTest instruments the backend package.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
