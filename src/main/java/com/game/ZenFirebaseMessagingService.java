/*
 * Firebase messaging service that handles incoming push messages and token refreshes. A message
 * with a data payload enqueues a one-time background job. A message with a notification payload is
 * logged and shown as a system notification that opens AndroidLauncher when tapped. A refreshed
 * token is logged and passed to storeToken.
 */
package com.game;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.leaf.dinobbs.R;

public class ZenFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Background job that is enqueued for data messages; its work only logs a line and reports
     * success.
     */
    public static class ZenWorker extends Worker {
        public ZenWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public ListenableWorker.Result doWork() {
            Log.d("MyWorker", "Performing long running task in scheduled job");
            return ListenableWorker.Result.success();
        }
    }

    private void scheduleWork() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ZenWorker.class).build();
        // The no-argument getInstance needs WorkManager to be already initialized for the app.
        WorkManager
                .getInstance()
                .beginWith(work)
                .enqueue();
    }

    private void showNotification(String body, String title) {
        Intent intentGame = new Intent(this, AndroidLauncher.class);
        // With CLEAR_TOP, any activities above an existing launcher instance in the task are
        // closed instead of a new instance being stacked on top.
        intentGame.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // ONE_SHOT lets the intent fire once; IMMUTABLE stops the receiving side from changing it,
        // and newer Android versions require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intentGame,
                PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel in place, so this
            // step can run for every notification.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("ZenFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The work runs through WorkManager instead of inside this callback.
            scheduleWork();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("ZenFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getNotification() != null) {
            // Only notification payloads are shown; data-only messages just enqueue the job.
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("ZenFirebaseMsgService", "Refreshed token: " + token);
        storeToken(token);
    }

    private void storeToken(String refreshedToken) {
    }
}
