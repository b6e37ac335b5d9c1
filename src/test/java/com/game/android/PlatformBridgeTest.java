/*
 * Checks under Robolectric that the launcher's services answer remote-config reads from the
 * bundled defaults and pass a game event with its parameters on to Firebase Analytics, which is
 * seen through the "FA" log tag. Each test calls initServices first.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.badlogic.gdx.utils.ObjectMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlatformBridgeTest extends LauncherTest {
    @Test
    public void remoteConfigAnswersFromTheDefaultsInRes() {
        initServices();
        assertEquals("2", config.getString("time_out_limit", "1"));
        assertEquals(5, config.getInt("limit_heart", 0));
        // The expected value is the fallback passed in.
        assertEquals("default", config.getString("ADMOB_VIDEO_IDS", "default"));
    }

    @Test
    public void eventsReachFirebaseAnalytics() throws InterruptedException {
        // ShadowLog records the FA tag's verbose lines only once the tag is made loggable, so this
        // comes before the services start.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        initServices();
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("level", 3);
        params.put("mode", "endless");
        config.logEvent("level_start", params);

        boolean logged = false;
        // Polls up to 100 times at 100 ms, about ten seconds, idling between checks, because the
        // log line can appear only after later work has run.
        for (int i = 0; i < 100 && !logged; i++) {
            Thread.sleep(100);
            idle();
            // The trailing comma in "name=level_start," keeps a longer event name that begins with
            // level_start from matching.
            logged = ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("name=level_start,")
                    && log.msg.contains("level=3") && log.msg.contains("mode=endless"));
        }
        assertTrue(logged);
    }
}
