package app.recording;

import app.score.MediaUtils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.os.Build;

import androidx.appcompat.app.w_2;

import com.google.android.gms.internal.ads.h_2;
import com.prisario.mix.config.AppConfig;

import notify.BaseNotifier;
import notify.PendingIntentFactory;

import dj.music.mix.audio.effect.mixer.R;

import w.m_2;
import w.n_2;

public final class RecordNotificationFactory extends BaseNotifier<RecordState> {
    public RecordNotificationFactory(Application application) {
        super(application);
    }

    @Override
    public final Notification buildNotification(RecordState state) {
        Application application = this.application;
        m_2 builder = new m_2(application, application.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            if (h_2.b(this.notificationManager) == null) {
                NotificationChannel channel = com.google.android.gms.common.a_2.b();
                w_2.h(channel);
                com.bytedance.sdk.openadsdk.api.init.c_2.i(channel);
                this.notificationManager.createNotificationChannel(channel);
            }
            builder.t = "record_channel_id";
        } else {
            builder.c();
        }
        builder.f(new n_2());
        builder.r = MediaUtils.createRecordRemoteViews(application, state);
        builder.s = MediaUtils.createRecordRemoteViews(application, state);
        builder.g = PendingIntentFactory.createLaunchIntent(application, AppConfig.getRecordContentClass(state.filePath));
        builder.v.icon = R.drawable.notify_icon;
        builder.d(2, true);
        String string = application.getString(com.prisario.audio.R.string.app_name);
        builder.v.tickerText = m_2.b(string);
        builder.i = 2;
        long currentTimeMillis = System.currentTimeMillis();
        builder.v.when = currentTimeMillis;
        builder.j = false;
        builder.d(8, false);
        builder.o = "service";
        builder.q = 1;
        return builder.a();
    }
}
