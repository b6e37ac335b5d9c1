/*
 * Tests the app's Firebase messaging service under Robolectric. Each test takes the service the
 * manifest declares for messaging events and hands it a RemoteMessage built from string pairs. It
 * then checks the outcome: a notification on the channel named in resources, a worker run through
 * WorkManager, or a log line for a new token.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.game.ZenFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leaf.dinobbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The service FCM finds through the manifest. */
    private ZenFirebaseMessagingService service() {
        // The action FCM delivers messages with, limited to this package, so the lookup finds only
        // the app's own handler.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(event, 0);
        // Fails if the manifest names another class for this action, before the service is built
        // directly.
        assertEquals(ZenFirebaseMessagingService.class.getName(), info.serviceInfo.name);
        return Robolectric.buildService(ZenFirebaseMessagingService.class).create().get();
    }

    /**
     * pairs is read as key, value, key, value, added after a fixed sender.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationIsPostedOnTheChannelFromRes() {
        // The gcm.n keys are how FCM carries a notification payload: e set to 1 marks the message
        // as one, and title and body give its text.
        service().onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Hearts are full", "gcm.n.body", "Come back and play"));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Takes the first posted notification, the one this message should produce.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Hearts are full", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Come back and play", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void dataMessageRunsZenWorker() throws Exception {
        // Robolectric runs no content provider (WorkManager's start-up one) and leaves the app's process
        // name unset, which a phone sets to the package name: initialize WorkManager as it would be there
        WorkManager.initialize(context, new Configuration.Builder().setDefaultProcessName(context.getPackageName()).build());

        service().onMessageReceived(message("chest", "ready"));

        WorkInfo.State state = null;
        // Polls up to 100 times, 50 ms apart, which is about 5 seconds in all, because the worker
        // runs on WorkManager's own threads.
        for (int i = 0; i < 100 && state != WorkInfo.State.SUCCEEDED; i++) {
            Thread.sleep(50);
            // Runs the main-looper tasks posted in the meantime, which Robolectric otherwise holds
            // back.
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> work = WorkManager.getInstance(context)
                    .getWorkInfosByTag(ZenFirebaseMessagingService.ZenWorker.class.getName()).get();
            // WorkManager tags each request with its worker's class name, so the state stays null
            // until that request exists.
            state = work.isEmpty() ? null : work.get(0).getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
    }

    @Test
    public void newTokenIsHandled() {
        service().onNewToken("token-1");
        // Passes only if the service logged the token under this tag with exactly this message.
        assertTrue(ShadowLog.getLogsForTag("ZenFirebaseMsgService").stream().anyMatch(log -> log.msg.equals("Refreshed token: token-1")));
    }
}
