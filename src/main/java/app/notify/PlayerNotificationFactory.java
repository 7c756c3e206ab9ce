package app.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.appcompat.app.w_2;

import com.android.billingclient.api.u_2;
import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.activity.MainActivity;

import dj.music.mix.audio.effect.mixer.R;

import notifications.NotificationBuilder;
import notifications.NotificationStyle;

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
        // autoMix picks the view factory, and the launched activity below follows that choice.
        if (state.autoMix) {
            notificationView = new NotificationViewBuilder();
        } else {
            notificationView = new u_2();
        }
        NotificationBuilder builder = new NotificationBuilder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            // Create the channel once on Android O and later
            if (com.bytedance.sdk.openadsdk.api.init.c_2.b(manager) == null) {
                NotificationChannel channel = com.bytedance.adsdk.rHy.IW.a_2.a();
                w_2.h(channel);
                com.bytedance.sdk.openadsdk.api.init.c_2.i(channel);
                manager.createNotificationChannel(channel);
            }
            // Fixed channel id, set on every build from API 26.
            builder.channelId = "djmixer_channel_id";
        } else {
            // Below API 26 there are no channels, so legacy defaults apply instead.
            builder.applyLegacyDefaults();
        }
        builder.setStyle(new NotificationStyle());
        // Both views are built from the same state object.
        builder.contentView = notificationView.createCollapsedView(context, state);
        builder.bigContentView = notificationView.createExpandedView(context, state);
        Class<?> cls;
        if (notificationView instanceof NotificationViewBuilder) {
            cls = ActivityAutoMixer.class;
        } else {
            cls = MainActivity.class;
        }
        builder.contentIntent = PendingIntentFactory.createLaunchIntent(context, cls);
        builder.notification.icon = R.drawable.notify_icon;
        builder.setFlag(2, true);
        appName = context.getString(com.prisario.audio.R.string.app_name);
        builder.notification.tickerText = NotificationBuilder.limitText(appName);
        builder.priority = 2;
        long currentTimeMillis = System.currentTimeMillis();
        builder.notification.when = currentTimeMillis;
        builder.showWhen = false;
        builder.setFlag(8, false);
        builder.category = "service";
        builder.visibility = 1;
        return builder.build();
    }
}
