/*
 * Builds the ongoing, silent notification shown for recording from a RecordState. MediaUtils
 * produces both the normal and the expanded custom view from the same state, and a tap opens the
 * screen that AppConfig picks for the state's file path.
 */
package app.recording;

import app.score.MediaUtils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.os.Build;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.prisario.mix.config.AppConfig;

import notify.BaseNotifier;
import notify.PendingIntentFactory;

import dj.music.mix.audio.effect.mixer.R;


public final class RecordNotificationFactory extends BaseNotifier<RecordState> {
    public RecordNotificationFactory(Application application) {
        super(application);
    }

    @Override
    public final Notification buildNotification(RecordState state) {
        Application application = this.application;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(application, application.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created only if it does not exist yet. Once created, its sound and
            // vibration are fixed by the channel and not by this builder.
            if (this.notificationManager.getNotificationChannel("record_channel_id") == null) {
                NotificationChannel channel = new NotificationChannel("record_channel_id",
                        application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.enableVibration(false);
                this.notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId("record_channel_id");
        } else {
            // Versions before API 26 have no channels, so silence is set on the builder itself.
            builder.setSound(null).setVibrate(null);
        }
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setCustomContentView(MediaUtils.buildNotifyContentView(application, state));
        builder.setCustomBigContentView(MediaUtils.buildNotifyContentView(application, state));
        builder.setContentIntent(PendingIntentFactory.createLaunchIntent(application, AppConfig.getRecordContentClass(state.filePath)));
        builder.setSmallIcon(R.drawable.notify_icon);
        // Ongoing keeps the user from swiping the notification away.
        builder.setOngoing(true);
        String string = application.getString(R.string.app_name);
        builder.setTicker(string);
        // 2 is NotificationCompat.PRIORITY_MAX, which ranks the notification on versions before
        // channels.
        builder.setPriority(2);
        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);
        // A timestamp is set but hidden, so no time is shown.
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        // 1 is VISIBILITY_PUBLIC, so the full content shows on the lock screen.
        builder.setVisibility(1);
        return builder.build();
    }
}
