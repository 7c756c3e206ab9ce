/*
 * Builds the ongoing player notification from a NotificationState, choosing the view factory by
 * state.autoMix and the launch activity to match. On Android O and later it creates a silent
 * low-importance channel the first time the channel is missing; older versions silence the
 * notification itself. Both the collapsed and the expanded custom views come from the chosen
 * factory.
 */
package app.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.appcompat.app.NotificationChannelSound;

import com.android.billingclient.api.u_2;
import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.activity.MainActivity;

import dj.music.mix.audio.effect.mixer.R;

import androidx.core.app.NotificationCompat;

import notify.BaseNotifier;
import notify.NotificationViewFactory;
import notify.PendingIntentFactory;

public final class PlayerNotificationFactory extends BaseNotifier<NotificationState> {

    public PlayerNotificationFactory(Application application) {
        super(application);
    }

    @Override
    public final Notification buildNotification(NotificationState state) {
        NotificationViewFactory notificationView;
        String appName;
        Application context = this.application;
        NotificationManager manager = this.notificationManager;
        // When autoMix is true, NotificationViewBuilder is used, whose button sends the auto-mix
        // service action; otherwise u_2 supplies the views.
        if (state.autoMix) {
            notificationView = new NotificationViewBuilder();
        } else {
            notificationView = new u_2();
        }
        // The package name passed here as the channel ID is replaced by setChannelId on API 26 and
        // later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            // Create the channel once on Android O and later
            if (manager.getNotificationChannel("djmixer_channel_id") == null) {
                NotificationChannel channel = new NotificationChannel("djmixer_channel_id", "DJ Mixer", NotificationManager.IMPORTANCE_LOW);
                NotificationChannelSound.mute(channel);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
            builder.setChannelId("djmixer_channel_id");
        } else {
            // Below API 26 there are no channels, so the notification itself is kept silent.
            builder.setSound(null);
            builder.setVibrate(null);
        }
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setCustomContentView(notificationView.createCollapsedView(context, state));
        builder.setCustomBigContentView(notificationView.createExpandedView(context, state));
        Class<?> cls;
        // The tap target follows the factory choice: auto-mix notifications open
        // ActivityAutoMixer, and all others open MainActivity.
        if (notificationView instanceof NotificationViewBuilder) {
            cls = ActivityAutoMixer.class;
        } else {
            cls = MainActivity.class;
        }
        builder.setContentIntent(PendingIntentFactory.createLaunchIntent(context, cls));
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);
        appName = context.getString(R.string.app_name);
        builder.setTicker(appName);
        // PRIORITY_MAX matters before API 26; from then on, the channel's low importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }
}
