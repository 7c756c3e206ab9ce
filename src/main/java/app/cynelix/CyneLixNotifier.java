/*
 * Builds the ongoing player notification from a PlayState: a silent, low-importance channel on
 * newer Android, a custom layout showing a title and a play or pause icon, and a tap target that
 * launches the activity. buildNotification creates the channel lazily, then fills both the
 * collapsed and expanded content through the static buildContentView, which reads only the state
 * passed to it. Each call produces a new Notification; this method only builds and returns it.
 */
package app.cynelix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.manager.b_2;
import com.prisario.cynelix.activity.CyneLixActivity;

import notify.BaseNotifier;
import notify.PendingIntentFactory;

import dj.music.mix.audio.effect.mixer.R;

public final class CyneLixNotifier extends BaseNotifier<PlayState> {
    public CyneLixNotifier(Application application) {
        super(application);
    }

    @Override
    public final Notification buildNotification(PlayState o) {
        PlayState state = (PlayState) o;
        Application app = this.application;
        // The channel id given here is the package name; on API 26 and up it is replaced below by
        // the shared cynelix channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, app.getPackageName());

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = this.notificationManager;
            // Create the channel the first time it is needed.
            if (manager.getNotificationChannel("cynelix_channel_id") == null) {
                NotificationChannel channel = new NotificationChannel("cynelix_channel_id",
                        app.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                // On API 26+ the channel, not the builder, decides sound and vibration, so they
                // are switched off here; older versions get the same through the builder in the
                // else branch. Because the channel is only created when missing, changes to these
                // settings do not reach a channel that already exists.
                channel.setSound(null, null);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
            }
            builder.setChannelId("cynelix_channel_id");
        } else {
            builder.setSound(null).setVibrate(null);
        }

        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // The collapsed and expanded views each get their own RemoteViews built from the same
        // state, so both show identical content.
        builder.setCustomContentView(buildContentView(app, state));
        builder.setCustomBigContentView(buildContentView(app, state));
        // Tapping the notification opens CyneLixActivity.
        builder.setContentIntent(PendingIntentFactory.createLaunchIntent(app, CyneLixActivity.class));
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);

        String name = app.getString(R.string.app_name);
        // The ticker text is the app name; the builder limits its length.
        builder.setTicker(name);
        // 2 is NotificationCompat.PRIORITY_MAX; it matters only below API 26, where no channel
        // importance applies.
        builder.setPriority(2);
        long currentTime = System.currentTimeMillis();
        // A timestamp is still recorded, but setShowWhen(false) keeps it off screen.
        builder.setWhen(currentTime);
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory("service");
        // 1 is VISIBILITY_PUBLIC, so the full content can show on the lock screen.
        builder.setVisibility(1);
        return builder.build();
    }

    /**
     * The notification's view: the current track's title (the app name when there is none) and
     * the play or pause icon.
     */
    public static RemoteViews buildContentView(Application app, PlayState state) {
        RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.notify_layout_small);
        // 0 is View.VISIBLE.
        remoteViews.setViewVisibility(R.id.notify_layout_1, 0);
        // The app name is used whenever b_2.D rejects the current item, not only when it is null.
        String title = b_2.D(state.currentItem) ? state.currentItem.title : app.getString(R.string.app_name);
        remoteViews.setTextViewText(R.id.notify_text_1, title);
        remoteViews.setTextViewText(R.id.notify_sub_text_1, "");
        remoteViews.setImageViewResource(R.id.notify_play_pause_1,
                state.playing ? R.drawable.selector_notification_pause : R.drawable.selector_notification_play);
        return remoteViews;
    }
}
