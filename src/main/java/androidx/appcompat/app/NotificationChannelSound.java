package androidx.appcompat.app;

import android.app.NotificationChannel;

/**
 * An outlined Android call of API 26 that the shrinker put in this package: a new notification
 * channel makes no sound.
 */
public final class NotificationChannelSound {
    private NotificationChannelSound() {
    }

    public static void mute(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
