package app.cynelix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.appcompat.app.v_2;
import androidx.appcompat.app.w_2;

import com.android.billingclient.api.y_2;
import com.bumptech.glide.manager.b_2;
import com.bytedance.sdk.openadsdk.api.init.c_2;
import com.prisario.cynelix.activity.CyneLixActivity;

import compat.DecoratedStyle;
import compat.NotificationBuilder;
import notify.BaseNotifier;
import notify.PendingIntentFactory;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Builds the drum pad playback notification from a PlayState.
 */
public final class CyneLixNotifier extends BaseNotifier<PlayState> {
    public CyneLixNotifier(Application application) {
        super(application);
    }

    @Override
    public final Notification buildNotification(Object o) {
        // Any other argument type throws ClassCastException here.
        PlayState state = (PlayState) o;
        Application app = this.application;
        NotificationBuilder builder = new NotificationBuilder(app, app.getPackageName());

        // Notification channels exist only from API 26. Older systems get the builder's legacy
        // defaults instead of a channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = this.notificationManager;
            // Create the channel the first time it is needed.
            if (v_2.c(manager) == null) {
                NotificationChannel channel = y_2.b();
                w_2.h(channel);
                c_2.i(channel);
                manager.createNotificationChannel(channel);
            }
            builder.channelId = "cynelix_channel_id";
        } else {
            builder.applyLegacyDefaults();
        }

        // The collapsed and expanded layouts are both built from the same state, so they always
        // show the same item.
        builder.setStyle(new DecoratedStyle());
        builder.contentView = b_2.y(app, state);
        builder.bigContentView = b_2.y(app, state);
        // Tapping the notification opens CyneLixActivity.
        builder.contentIntent = PendingIntentFactory.createLaunchIntent(app, CyneLixActivity.class);
        builder.notification.icon = R.drawable.notify_icon;
        builder.setFlag(2, true);

        String name = app.getString(com.prisario.audio.R.string.app_name);
        // The ticker text is the app name, passed through limitLength.
        builder.notification.tickerText = NotificationBuilder.limitLength(name);
        builder.priority = 2;
        // The timestamp is set to now, but showWhen is false, so it is not displayed.
        long currentTime = System.currentTimeMillis();
        builder.notification.when = currentTime;
        builder.showWhen = false;
        builder.setFlag(8, false);
        builder.category = "service";
        builder.visibility = 1;
        return builder.build();
    }
}
